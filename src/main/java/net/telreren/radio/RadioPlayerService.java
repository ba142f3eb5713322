/*
 * Owns one MediaPlayer at a time and drives it through play, prepare, error and stop, telling
 * registered listeners at each stage. play() reports loading, then either prepares the URL
 * directly or first has StreamLinkDecoder resolve a .pls or .m3u link. Preparation is
 * asynchronous: playback, the notification and onRadioStarted follow only in the prepared
 * callback. release() runs before each new player is made and on error, stop and destroy, so an
 * earlier player is freed before another replaces it.
 */
package net.telreren.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one radio stream with the platform's MediaPlayer and tells the listeners how it goes. A
 * .pls or .m3u link is first resolved to the stream it lists.
 */
public class RadioPlayerService extends Service {

    /**
     * Set through RadioManager.setLogging and read only to decide whether the Log calls run.
     */
    static boolean logging;
    private final IBinder mBinder = new LocalBinder();
    private final List<RadioListener> mListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private RadioNotificationManager mNotificationManager;

    public class LocalBinder extends Binder {
        RadioPlayerService getService() {
            return RadioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = new RadioNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public RadioNotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    void registerListener(RadioListener listener) {
        // Duplicates are ignored, so a listener handed in twice, directly and again on connection,
        // still gets each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void unregisterListener(RadioListener listener) {
        mListeners.remove(listener);
    }

    boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    void play(String streamUrl) {
        // Looping over a copy lets a listener unregister itself inside its callback without
        // breaking the loop.
        for (RadioListener listener : new ArrayList<>(mListeners)) {
            listener.onRadioLoading();
        }
        // The URL is lower-cased only for the suffix test, so .PLS matches too; the unchanged URL
        // is what gets decoded or played.
        String path = streamUrl.toLowerCase();
        if (path.endsWith(".pls") || path.endsWith(".m3u")) {
            new StreamLinkDecoder(streamUrl) {
                @Override
                protected void onPostExecute(String stream) {
                    prepare(stream);
                }
            }.execute();
        } else {
            prepare(streamUrl);
        }
    }

    private void prepare(String streamUrl) {
        if (logging) Log.d("Radio", "stream " + streamUrl);
        // Any earlier player is freed first, so a second play replaces the first stream instead of
        // mixing with it.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mNotificationManager.startNotification();
                for (RadioListener listener : new ArrayList<>(mListeners)) {
                    listener.onRadioStarted();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                error();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(streamUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (logging) Log.e("Radio", "" + e);
            error();
        }
    }

    private void error() {
        release();
        for (RadioListener listener : new ArrayList<>(mListeners)) {
            listener.onError();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null makes release safe to repeat and makes isPlaying report
            // false.
            mediaPlayer = null;
        }
    }

    void stop() {
        release();
        mNotificationManager.cancel();
        for (RadioListener listener : new ArrayList<>(mListeners)) {
            listener.onRadioStopped();
        }
    }

    @Override
    public void onDestroy() {
        // Unlike stop(), destruction sends no listener callbacks.
        release();
        mNotificationManager.cancel();
        super.onDestroy();
    }
}
