/*
 * Exercises ArticlesDetails. It shows an article fragment in the viewpager container, and a tap on
 * the writer layout swaps in a Profile fragment and back. The tests cover that toggle and its back
 * stack, paging of the writer's list with a retry footer, replies released after the activity is
 * stopped or destroyed, and the error panels. Failures are produced by pointing URL_API at port 1
 * on localhost. The tests hold requests with Host.holdRequests and release them with start() at a
 * chosen moment.
 */
package net.telreren.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.articles.profile.Profile;
import net.telreren.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticlesDetailsTest {

    /**
     * The screen under test; every helper below reads from it, so each test must assign it before
     * calling them.
     */
    private ArticlesDetails details;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
    }

    @Test
    public void articleTogglesToWritersProfile() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.displayView(2);
        Host.loopUntil(() -> Host.row(main, 0) != null);
        Host.row(main, 0).itemView.performClick();
        // Row 0 of the articles section (view 2) records its intent, and the activity is built
        // from it so that the id extra comes from the list.
        details = Robolectric.buildActivity(ArticlesDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        assertEquals("المدينة التي نريد", text(R.id.articles_details_title));
        assertEquals("سمير الحداد", text(R.id.articles_details_writerName));
        details.findViewById(R.id.articles_details_layout).performClick();
        // The profile has loaded when its list holds four items; this count is used throughout as
        // the sign of a fresh first page.
        Host.loopUntil(() -> profileItems() == 4);
        assertEquals("كاتب في شؤون المدينة.", text(R.id.articles_details_about));
        assertEquals(View.VISIBLE, details.findViewById(R.id.articles_details_socialMedia).getVisibility());
        // The social row is visible while the Twitter button alone is hidden, so each button's
        // visibility is set on its own.
        assertEquals(View.GONE, details.findViewById(R.id.articles_details__twitter).getVisibility());
        details.findViewById(R.id.articles_details_facebook).performClick();
        // The Facebook button starts an activity whose data is the writer's link.
        assertEquals("https://fb.example.org/samir", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.articles_details_layout).performClick();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        assertEquals(View.GONE, details.findViewById(R.id.articles_details_socialMedia).getVisibility());
        // back shows the profile, and a tap then the article again
        details.onBackPressed();
        Host.loopUntil(() -> profileItems() == 4);
        details.findViewById(R.id.articles_details_layout).performClick();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.viewpager) instanceof DetailsFragment);
        // The article alone is one entry (see the stopped-screen test). Tap, tap, back, tap gives
        // 1+1+1-1+1 = 3, so each toggle adds an entry and back removes one.
        assertEquals(3, details.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void profilePagesUntilMaxPage() throws Exception {
        open(8);
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        details.findViewById(R.id.articles_details_layout).performClick();
        Host.loopUntil(() -> profileItems() == 4);
        ((NestedScrollView) details.findViewById(R.id.nestedScrollView)).scrollBy(0, 1);
        assertEquals(5, profileItems());
        // The footer holder sits at adapter position 4, right after the four items.
        Host.loopUntil(() -> footer() != null);
        // a page that fails is offered again
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        footer().itemView.findViewById(R.id.loading_more_text).performClick();
        // Waits until the failed load has shown the footer's retry text again.
        Host.loopUntil(() -> footer() != null && footer().itemView.findViewById(R.id.loading_more_text).isShown());
        assertTrue(footer().itemView.findViewById(R.id.loading_more_text).isShown());
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
        footer().itemView.findViewById(R.id.loading_more_text).performClick();
        // With the server restored, the retry adds the second page, giving six items.
        Host.loopUntil(() -> profileItems() == 6);
        ((NestedScrollView) details.findViewById(R.id.nestedScrollView)).scrollBy(0, 1);
        // A further scroll leaves six, so paging stops once the last page is loaded.
        assertEquals(6, profileItems());
        // back to the profile from the article starts again from its first page
        details.findViewById(R.id.articles_details_layout).performClick();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        details.onBackPressed();
        // Back to four, so the profile requested its first page again instead of keeping the six
        // items.
        Host.loopUntil(() -> profileItems() == 4);
        assertEquals(4, profileItems());
    }

    @Test
    public void repliesAfterTheScreenStopsOrCloses() throws Exception {
        RequestQueue queue = Host.holdRequests();
        // The reply is released only after state is saved and the activity is stopped, when a
        // plain fragment commit would throw. The back-stack count of 1 shows the article fragment
        // was still added.
        ActivityController<ArticlesDetails> stopped = Robolectric.buildActivity(ArticlesDetails.class, new Intent().putExtra("id", 8)).setup();
        details = stopped.pause().saveInstanceState(new Bundle()).stop().get();
        queue.start();
        Host.loopUntil(() -> details.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // Restart and resume must show the article fragment that was added while stopped.
        stopped.restart().resume();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        assertEquals("المدينة التي نريد", text(R.id.articles_details_title));

        ActivityController<ArticlesDetails> closed = Robolectric.buildActivity(ArticlesDetails.class, new Intent().putExtra("id", 8)).setup();
        details = closed.get();
        Host.loopUntil(() -> details.findViewById(R.id.articles_details_title) != null);
        queue = Host.holdRequests();
        details.findViewById(R.id.articles_details_layout).performClick();
        // Runs the work the tap posted, so the profile request is queued before the activity is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();
        queue.start();
        // The held reply now arrives after destroy; the test passes as long as handling it throws
        // nothing.
        Host.loopASecond();
    }

    @Test
    public void unknownIdServerDownAndOfflineTap() throws Exception {
        // Id 99 gets a reply that the screen reports with connection_content.
        open(99);
        Host.loopUntil(() -> details.findViewById(R.id.connection).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.connection_content), text(R.id.connection_text));
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        // With the server unreachable the same panel shows connection_internet instead, so the two
        // messages tell a bad reply from a failed request.
        open(8);
        Host.loopUntil(() -> details.findViewById(R.id.connection).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.connection_internet), text(R.id.connection_text));
        // With no active network, the tap shows a toast and leaves the viewpager container empty.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        details.findViewById(R.id.articles_details_layout).performClick();
        Host.loopUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(details.getSupportFragmentManager().findFragmentById(R.id.viewpager) == null);
    }

    private void open(int id) {
        details = Robolectric.buildActivity(ArticlesDetails.class, new Intent().putExtra("id", id)).setup().get();
    }

    private int profileItems() {
        Fragment f = details.getSupportFragmentManager().findFragmentById(R.id.viewpager);
        // Returns -1 whenever the container holds anything but a Profile, so a wait on a count can
        // never pass while the article is shown.
        return f instanceof Profile ? ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() : -1;
    }

    private RecyclerView.ViewHolder footer() {
        // Position 4 is the footer slot after a four-item page.
        return ((RecyclerView) details.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(4);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

}
