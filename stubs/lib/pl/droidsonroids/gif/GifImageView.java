// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif:android-gif-drawable), whose
// native decoder cannot load on this host. An ImageView that, when android:src names a GIF
// resource, shows it as a GifDrawable (see there), animating from the start; any other src stays
// as ImageView loaded it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null)
            setGifSource(attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "src", 0));
    }

    private void setGifSource(int resourceId) {
        if (resourceId == 0)
            return;
        try {
            GifDrawable gif = new GifDrawable(getResources(), resourceId);
            setImageDrawable(gif);
            gif.start();
        } catch (IOException | Resources.NotFoundException e) {
            // Not a GIF: keep the drawable ImageView made of it.
        }
    }
}
