/*
 * Shows a video's title and a YouTube player for the video ID passed in the launching intent's
 * "id" extra, with the title taken from the "title" extra. The player view is initialized in
 * onCreate. On success the video is cued without autoplay. On failure the activity shows either a
 * recovery dialog or a toast, and a completed recovery comes back through onActivityResult to
 * retry initialization. The toolbar shows a programs heading and a back button, with no share
 * button.
 */
package net.telreren.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.telreren.R;
import net.telreren.constant.Constant;

public class Youtube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code that ties the recovery dialog to its result in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 10019;
    String videoID;
    private YouTubePlayerView youTubeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_list_details);
        setupTitle();

        videoID = getIntent().getStringExtra("id");

        TextView title = (TextView) findViewById(R.id.videos_list_details_title);
        title.setText(getIntent().getStringExtra("title"));

        // initiate YouTubePlayerView from the layout
        youTubeView = (YouTubePlayerView) findViewById(R.id.videos_list_details_player);
        // Initialization is asynchronous, and this activity receives the success or failure
        // callback.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so the video is only cued on a fresh start;
        // cueVideo loads the video without starting playback. A missing "id" extra leaves the
        // player empty.
        if (!wasRestored && videoID != null) {
            player.cueVideo(videoID);
            player.setShowFullscreenButton(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel, and only for the recovery request code, triggers a retry.
        if (resultCode != RESULT_CANCELED && requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.videos_list_details_player);
    }


    private void setupTitle() {
        TextView titleTV = (TextView) findViewById(R.id.title_text);
        // The heading is the entry of the menu string array at the programs category index, so the
        // array must reach that index.
        titleTV.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_PROGRAMS]);

        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_programs));

        Functions.setupFinishButton(this);
        // The left toolbar image, which Functions.setupShareButton uses as the share control, is
        // hidden on this screen.
        findViewById(R.id.toolbar_leftImageView).setVisibility(View.GONE);
    }
}
