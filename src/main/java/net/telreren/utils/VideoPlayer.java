/*
 * Full-screen player for the live stream: the URL is read from shared preferences at creation and
 * handed to a bare VideoView, which begins playing once the stream is ready.
 */
package net.telreren.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.telreren.constant.Constant;

/**
 * Plays the live stream stored under URL_LIVE_URL on the whole screen.
 */
public class VideoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The MediaController gives the user play, pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(Constant.PREFERENCES.getString(Constant.URL_LIVE_URL, "")));
        videoView.start();
    }
}
