/*
 * Drives Main's live screen in two setups chosen by the stored URL_LIVE preference. When it is
 * empty, the play button starts a VideoPlayer activity on the stream URL. When it holds a video
 * id, the embedded YouTube fragment cues and plays it, and the toolbar's left button shares it.
 * setUp writes the API base and stream URL before each test. live() commits URL_LIVE before
 * building Main, so whatever Main reads during setup already sees it.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.utils.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // URL_LIVE_URL is the address the first test later expects on the VideoView; both values
        // come from Host.API so they follow the server Host starts.
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API)
                .putString("URL_LIVE_URL", Host.API + "media/live.wav").commit();
    }

    /**
     * Returns Main with the live screen open; urlLive picks the branch, "" for the stream button,
     * a video id for the embedded player.
     */
    private static Main live(String urlLive) {
        Constant.PREFERENCES_EDITOR.putString("URL_LIVE", urlLive).commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.toolbar_leftImageView).performClick();
        // The left toolbar image opens the screen; running pending transactions right away makes
        // the fragment's views findable without a further loop.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void playButtonOpensStreamPlayer() {
        Main main = live("");
        View play = main.findViewById(R.id.live_play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Robolectric does not launch the activity on the click; the shadow records the Intent,
        // and getNextStartedActivity takes it off the list so a later call sees the next one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        // The first child of the content view is taken to be the VideoView; the cast fails the
        // test if that layout changes.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Host.API + "media/live.wav", shadowOf(video).getVideoURIString());
    }

    @Test
    public void storedVideoIsCuedInEmbeddedPlayerAndShared() {
        Main main = live("liveVideo42");
        Fragment live = main.getSupportFragmentManager().findFragmentById(R.id.main_viewpager);
        // The YouTube fragment is added through the live fragment's own child manager, so those
        // transactions need their own execute call before findFragmentById can see it.
        live.getChildFragmentManager().executePendingTransactions();
        StandInPlayer player = ((YouTubePlayerSupportFragment) live.getChildFragmentManager()
                .findFragmentById(R.id.youtube_layout)).getPlayer();
        assertEquals("liveVideo42", player.getCuedVideoId());
        assertTrue(player.isPlaying());
        assertEquals(YouTubePlayer.PlayerStyle.MINIMAL, player.getPlayerStyle());
        assertEquals(View.GONE, main.findViewById(R.id.live_play_button).getVisibility());

        // In this branch the same left toolbar button shares instead of opening; the started
        // Intent wraps an ACTION_SEND in EXTRA_INTENT, whose text must end with the video id.
        main.findViewById(R.id.toolbar_leftImageView).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("liveVideo42"));
    }
}
