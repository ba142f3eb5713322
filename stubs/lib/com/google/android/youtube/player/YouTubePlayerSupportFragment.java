// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served here): a
// support Fragment whose view is a YouTubePlayerView. initialize() may come before the fragment
// has its view (the usual add-then-initialize): the listener is then kept and told when the view
// is created.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;
    private YouTubePlayer.OnInitializedListener listener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (playerView != null)
            playerView.initialize(this, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (listener != null)
            playerView.initialize(this, listener);
        return playerView;
    }

    @Override
    public void onDestroyView() {
        playerView = null;
        super.onDestroyView();
    }

    /** The player of the current view, or null while there is none. */
    public StandInPlayer getPlayer() {
        return playerView == null ? null : playerView.getPlayer();
    }
}
