/*
 * Checks that VideoDetails, opened from Main's video list, cues the right YouTube id, fills in the
 * title and shares a link. For an unknown id or an unreachable server, it checks that the
 * connection panel shows and no player is created. details is a field, so player() and text() read
 * the activity the test or failToOpen built last.
 */
package net.telreren.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

    private VideoDetails details;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
    }

    @Test
    public void videoFromListCuesItsVideoAndShares() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // displayView(3) brings up the video list.
        main.displayView(3);
        Host.loopUntil(() -> Host.row(main, 0) != null);
        Host.row(main, 0).itemView.performClick();
        details = Robolectric.buildActivity(VideoDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The player exists only after the video's data has loaded, so the test waits for
        // getPlayer to become non-null before reading the cued id.
        Host.loopUntil(() -> player().getPlayer() != null);
        assertEquals("tlrnVideo05", player().getPlayer().getCuedVideoId());
        assertEquals("جولة في المكتبة", text(R.id.videos_details_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.videos_details_layout).getVisibility());
        details.findViewById(R.id.toolbar_leftImageView).performClick();
        Intent shared = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must contain the API base plus videos/5, the id of the opened video.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(Host.API + "videos/5"));
    }

    @Test
    public void unknownIdShowsNoContentAndServerDownNoInternet() throws Exception {
        // Id 99 gives connection_content; with URL_API at port 1, the known id 5 gives
        // connection_internet.
        failToOpen(99);
        assertEquals(details.getString(R.string.connection_content), text(R.id.connection_text));
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        failToOpen(5);
        assertEquals(details.getString(R.string.connection_internet), text(R.id.connection_text));
    }

    private void failToOpen(int id) throws Exception {
        details = Robolectric.buildActivity(VideoDetails.class, new Intent().putExtra("id", id)).setup().get();
        Host.loopUntil(() -> details.findViewById(R.id.connection).getVisibility() == View.VISIBLE);
        // A failed load must not create the player, so getPlayer is still null once the panel
        // shows.
        assertEquals(null, player().getPlayer());
    }

    private YouTubePlayerView player() {
        return details.findViewById(R.id.videos_details_player);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

}
