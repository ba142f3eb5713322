// Stand-in for the YouTube Android Player API's YouTubePlayer (YouTubeAndroidPlayerApi.jar, not
// served here): the player calls the app makes, and the interfaces it implements. StandInPlayer is
// the player that Provider.initialize hands out.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
