// Part of the YouTube Android Player API stand-in (not served here); the real API has no such
// class. It is the player YouTubePlayerView hands out: it plays nothing, keeps the cued video id
// and the calls made on it (read them with the getters), and shows the cued id in its view.
package com.google.android.youtube.player;

import android.widget.TextView;

public final class StandInPlayer implements YouTubePlayer {
    private final TextView display;
    private String cuedVideoId;
    private boolean playing;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private boolean fullscreenButtonShown = true;

    StandInPlayer(TextView display) {
        this.display = display;
    }

    @Override
    public void cueVideo(String videoId) {
        cuedVideoId = videoId;
        playing = false;
        display.setText(videoId);
    }

    /** Plays the cued video; without one there is nothing to play. */
    @Override
    public void play() {
        playing = cuedVideoId != null;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        playerStyle = style;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        fullscreenButtonShown = show;
    }

    public String getCuedVideoId() {
        return cuedVideoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayerStyle getPlayerStyle() {
        return playerStyle;
    }

    public boolean isFullscreenButtonShown() {
        return fullscreenButtonShown;
    }
}
