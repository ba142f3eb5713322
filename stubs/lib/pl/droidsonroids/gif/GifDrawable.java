// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif:android-gif-drawable). The
// real one decodes with native code that cannot load on this host. This one reads the GIF's block
// structure itself (size, frame count, frame delays and colour tables) and decodes no pixels: it
// fills its bounds with one colour per frame, taken from that frame's colour table, so that the
// frames it steps through can be seen. start() and stop() run and halt the frame stepping, which
// follows each frame's delay and loops for ever.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    /** Delay used for frames that give none, in milliseconds. */
    private static final int DEFAULT_FRAME_DELAY = 100;

    private final Paint paint = new Paint();
    private int width, height;
    private final List<Integer> frameDelays = new ArrayList<>();
    private final List<Integer> frameColours = new ArrayList<>();
    private int currentFrame;
    private int alpha = 255;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            currentFrame = (currentFrame + 1) % frameDelays.size();
            invalidateSelf();
            scheduleNextFrame();
        }
    };

    /**
     * Reads the GIF held by a drawable or raw resource; IOException when it is not a GIF.
     */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        InputStream in = res.openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
                out.write(buffer, 0, n);
            readBlocks(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
        } finally {
            in.close();
        }
    }

    /**
     * Walks header, logical screen descriptor, extensions and image descriptors up to the trailer.
     */
    private void readBlocks(ByteBuffer gif) throws IOException {
        byte[] signature = new byte[6];
        try {
            gif.get(signature);
            String text = new String(signature, "US-ASCII");
            if (!text.equals("GIF87a") && !text.equals("GIF89a"))
                throw new IOException("Not a GIF");
            width = gif.getShort() & 0xffff;
            height = gif.getShort() & 0xffff;
            int flags = gif.get() & 0xff;
            gif.position(gif.position() + 2); // background colour index, pixel aspect ratio
            int[] globalColours = (flags & 0x80) != 0 ? readColourTable(gif, flags) : null;
            int delay = 0;
            while (true) {
                int block = gif.get() & 0xff;
                if (block == 0x3b) { // trailer
                    break;
                } else if (block == 0x21) { // extension
                    int label = gif.get() & 0xff;
                    if (label == 0xf9) { // graphic control: flags, delay in 1/100 s, transparent index
                        int size = gif.get() & 0xff;
                        int start = gif.position();
                        gif.get();
                        delay = (gif.getShort() & 0xffff) * 10;
                        gif.position(start + size);
                    }
                    skipSubBlocks(gif);
                } else if (block == 0x2c) { // image descriptor: left, top, width, height, flags
                    gif.position(gif.position() + 8);
                    int imageFlags = gif.get() & 0xff;
                    int[] colours = (imageFlags & 0x80) != 0 ? readColourTable(gif, imageFlags) : globalColours;
                    gif.get(); // LZW minimum code size
                    skipSubBlocks(gif);
                    int frame = frameDelays.size();
                    frameDelays.add(delay > 0 ? delay : DEFAULT_FRAME_DELAY);
                    frameColours.add(colours == null ? Color.GRAY : colours[frame % colours.length]);
                    delay = 0;
                } else {
                    throw new IOException("Bad GIF block 0x" + Integer.toHexString(block));
                }
            }
        } catch (BufferUnderflowException e) {
            // A GIF cut short after whole frames still shows them, as decoders do.
            if (frameDelays.isEmpty())
                throw new IOException("Truncated GIF");
        }
        if (frameDelays.isEmpty())
            throw new IOException("GIF without frames");
    }

    private static int[] readColourTable(ByteBuffer gif, int flags) {
        int[] colours = new int[2 << (flags & 7)];
        for (int i = 0; i < colours.length; i++)
            colours[i] = Color.rgb(gif.get() & 0xff, gif.get() & 0xff, gif.get() & 0xff);
        return colours;
    }

    private static void skipSubBlocks(ByteBuffer gif) {
        for (int size = gif.get() & 0xff; size != 0; size = gif.get() & 0xff)
            gif.position(gif.position() + size);
    }

    private void scheduleNextFrame() {
        if (running && frameDelays.size() > 1)
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + frameDelays.get(currentFrame));
    }

    @Override
    public void start() {
        if (running)
            return;
        running = true;
        scheduleNextFrame();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public int getNumberOfFrames() {
        return frameDelays.size();
    }

    public int getCurrentFrameIndex() {
        return currentFrame;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(frameColours.get(currentFrame));
        paint.setAlpha(alpha);
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
