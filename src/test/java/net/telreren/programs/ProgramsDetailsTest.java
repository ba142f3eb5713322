/*
 * Walks the programmes flow from Main's list to ProgramsDetails, then to its YouTube playlist in
 * VideosList and to a single video in Youtube. It then checks which detail cards hide when fields
 * are empty, paging through the playlist's load-more row, and the connection panel for an unknown
 * id or an unreachable server. Each hop clicks a row or button, takes the Intent Robolectric
 * recorded, and builds the next activity from it. details is a field set by the first test or by
 * open(), and shown() reads the latest one.
 */
package net.telreren.programs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import net.telreren.utils.Youtube;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramsDetailsTest {

    private ProgramsDetails details;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
    }

    @Test
    public void programOpensPlaylistAndVideoPlayer() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // displayView(4) brings up the programmes list.
        main.displayView(4);
        Host.loopUntil(() -> Host.row(main, 0) != null);
        Host.row(main, 0).itemView.performClick();
        details = Robolectric.buildActivity(ProgramsDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // programs_details_layout turns VISIBLE once the details have loaded, so the card checks
        // wait for it.
        Host.loopUntil(() -> shown(R.id.programs_details_layout));
        assertEquals("صباح الخير", text(details, R.id.programs_details_title));
        // The first programme has all four fields, so all four cards must be visible.
        for (int card : new int[]{R.id.programs_details_youtube_cardView, R.id.programs_details_about_cardView,
                R.id.programs_details_time_cardView, R.id.programs_details_social_cardView}) {
            assertEquals(true, shown(card));
        }
        details.findViewById(R.id.programs_details_youtube).performClick();
        VideosList list = Robolectric.buildActivity(VideosList.class, shadowOf(details).getNextStartedActivity()).setup().get();
        Host.loopUntil(() -> Host.row(list, 0) != null);
        Host.row(list, 0).itemView.performClick();
        Youtube youtube = Robolectric.buildActivity(Youtube.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("صباح الخير - الحلقة 1", text(youtube, R.id.videos_list_details_title));
        // getPlayer gives the StandInPlayer, which keeps the id passed to cueVideo, so the check
        // needs no playback.
        assertEquals("tlrnSbh0001", ((YouTubePlayerView) youtube.findViewById(R.id.videos_list_details_player))
                .getPlayer().getCuedVideoId());
    }

    @Test
    public void emptyFieldsHideTheirCards() throws Exception {
        open(3);
        // Waiting on the layout makes sure the hidden cards were hidden by the loaded data: id 3
        // keeps only the time card.
        Host.loopUntil(() -> shown(R.id.programs_details_layout));
        assertEquals(true, shown(R.id.programs_details_time_cardView));
        assertEquals(false, shown(R.id.programs_details_youtube_cardView));
        assertEquals(false, shown(R.id.programs_details_about_cardView));
        assertEquals(false, shown(R.id.programs_details_social_cardView));
    }

    @Test
    public void playlistPagesByNextPageToken() throws Exception {
        // Built straight from an Intent carrying a playlist id and title, without a details
        // screen.
        VideosList list = Robolectric.buildActivity(VideosList.class,
                new Intent().putExtra("title", "t").putExtra("id", "PLtelreren01")).setup().get();
        // 16 items are 15 videos plus the load-more row at position 15. After the next page there
        // are 18, and position 17 holds the title ending in 18, so all 18 are videos with no
        // load-more row left.
        Host.loopUntil(() -> adapter(list).getItemCount() == 16);
        // scrollToPosition gets row 15 bound so Host.row can return it.
        list.<RecyclerView>findViewById(R.id.recyclerView).scrollToPosition(15);
        Host.loopUntil(() -> Host.row(list, 15) != null);
        Host.row(list, 15).itemView.findViewById(R.id.loading_more_text).performClick();
        Host.loopUntil(() -> adapter(list).getItemCount() == 18);
        list.<RecyclerView>findViewById(R.id.recyclerView).scrollToPosition(17);
        Host.loopUntil(() -> Host.row(list, 17) != null);
        assertEquals(18, adapter(list).getItemCount());
        TextView last = Host.row(list, 17).itemView.findViewById(R.id.big_and_small_item_title);
        assertEquals("صباح الخير - الحلقة 18", last.getText().toString());
    }

    @Test
    public void unknownIdShowsNoContentAndServerDownNoInternet() throws Exception {
        // Id 99 gives connection_content; once URL_API points at port 1, id 1 gives
        // connection_internet.
        open(99);
        Host.loopUntil(() -> shown(R.id.connection));
        assertEquals(details.getString(R.string.connection_content), text(details, R.id.connection_text));
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        open(1);
        Host.loopUntil(() -> shown(R.id.connection));
        assertEquals(details.getString(R.string.connection_internet), text(details, R.id.connection_text));
    }

    private void open(int id) {
        details = Robolectric.buildActivity(ProgramsDetails.class, new Intent().putExtra("id", id)).setup().get();
    }

    private boolean shown(int id) {
        // Only the view's own visibility is read, not its ancestors', so a card counts as shown
        // even while its layout is hidden.
        return details.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView.Adapter adapter(Activity list) {
        // Works for any Activity whose layout has a recyclerView; here it is used for VideosList.
        return list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter();
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
