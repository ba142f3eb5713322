// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served here): a view
// (inflated from XML or made in code) whose initialize() always succeeds, at once, handing a
// StandInPlayer; the view shows the cued video id in a TextView child.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView display;
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, listener);
    }

    /** Succeeds with a fresh player (wasRestored false); provider is what the listener is told. */
    void initialize(YouTubePlayer.Provider provider, YouTubePlayer.OnInitializedListener listener) {
        player = new StandInPlayer(display);
        display.setText(null);
        listener.onInitializationSuccess(provider, player, false);
    }

    /** The player the last initialize() handed out, or null before the first. */
    public StandInPlayer getPlayer() {
        return player;
    }
}
