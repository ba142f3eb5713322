/*
 * Plays the live stream. If URL_LIVE is empty, a play button opens the VideoPlayer activity;
 * otherwise a YouTube player child fragment is added, which cues the stored value and starts it.
 * setupTitle sets the page header and turns the activity's left toolbar icon into a button that
 * shares URL_LIVE as text.
 */
package net.telreren.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.utils.VideoPlayer;

public class LiveFragment extends Fragment {
    View view;
    /**
     * Stays null when URL_LIVE is empty, since the player is created only in the else branch.
     */
    YouTubePlayerSupportFragment youTubePlayerFragment;
    private ImageView playBtn;

    public LiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.live, container, false);
        setupTitle();
        // The same preference chooses the player here and is the text shared from the toolbar.
        if (Constant.PREFERENCES.getString("URL_LIVE", "").isEmpty()){
            playBtn = view.findViewById(R.id.live_play_button);
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), VideoPlayer.class));
                }
            });
        } else {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.youtube_layout, youTubePlayerFragment).commit();
            // Initialisation is asynchronous; the player is only available once
            // onInitializationSuccess is called.
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    // When wasRestored is true the player keeps its restored state, so the video
                    // is not cued again.
                    if (!wasRestored) {
                        // cueVideo loads the video without starting it, so play() below starts
                        // playback.
                        youTubePlayer.cueVideo(Constant.PREFERENCES.getString("URL_LIVE", ""));
                        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                        youTubePlayer.play();
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                    // The failure reason is shown to the user as a long toast and also logged.
                    String errorMessage = error.toString();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    Log.d("errorMessage:", errorMessage);
                }
            });
        }
        return view;
    }

    /**
     * Also replaces the drawable and click handler of the toolbar's left icon, which HomeFragment
     * set to open the live page.
     */
    private void setupTitle() {
        TextView title = view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.menu_6_live));
        ImageView thumb = view.findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_live));
        ImageView leftImageView = getActivity().findViewById(R.id.toolbar_leftImageView);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_share));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // A fixed label, a platform line separator, then the stored URL_LIVE; when that is
                // empty, only the label and separator are sent.
                String shareBody = "البث المباشر - قناة يمن شباب"
                        + System.getProperty("line.separator") + Constant.PREFERENCES.getString("URL_LIVE", "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The share goes through a chooser with a fixed title instead of a default app.
                startActivity(Intent.createChooser(sharingIntent, "مشاركة بواسطة:"));
            }
        });
    }
}
