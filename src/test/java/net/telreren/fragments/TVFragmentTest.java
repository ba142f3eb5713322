/*
 * Checks Main's TV schedule screen: the day tabs, the first day's programmes, and pull-to-refresh.
 * It also checks the connection panel for a refused or unknown API base, its retry button, and a
 * refresh that fails or outlives the activity. Each test goes through firstDay, which stores
 * URL_API, builds a fresh Main, opens the screen and waits for page 0 of the pager. Because each
 * call replaces controller and main, a test can call it several times and keep older views. A
 * later refresh or retry uses whatever URL_API was committed last.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TVFragmentTest {
    /**
     * Reassigned by every firstDay call, so they refer to the latest Main.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /** Opens the TV screen with the API base and returns the first tab's page. */
    private TVSubFragment firstDay(String api) throws Exception {
        Constant.PREFERENCES_EDITOR.putString("URL_API", api).commit();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // displayView(5) brings up the screen holding tv_viewpager and tv_tab.
        main.displayView(5);
        main.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = main.findViewById(R.id.tv_viewpager);
        // The adapter returns null for page 0 until that fragment exists, hence the wait before
        // the cast.
        Host.loopUntil(() -> ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0) != null);
        return (TVSubFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The connection panel's message, or null while the panel is hidden. */
    private static String panel(View screen) {
        // isShown is false if the panel or any ancestor is not visible, so a panel inside a hidden
        // parent also reads as hidden.
        return screen.findViewById(R.id.connection).isShown() ? text(screen, R.id.connection_text) : null;
    }

    @Test
    public void dayTabsAndFirstDayProgrammes() throws Exception {
        TVSubFragment saturday = firstDay(Host.API);
        // The tab layout's first child is the strip with one view per tab: seven tabs, the first
        // two checked by their text.
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.tv_tab)).getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        assertEquals("السبت", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("الأحد", ((TextView) tabs.getChildAt(1)).getText().toString());

        RecyclerView list = saturday.getView().findViewById(R.id.recyclerView);
        // The first day's data holds two programmes; waiting for two children means both rows have
        // been laid out before they are read.
        Host.loopUntil(() -> list.getChildCount() == 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("صباح الخير", text(first, R.id.tv_sub_item_title));
        assertEquals("08:00", text(first, R.id.tv_sub_item_time));
        assertEquals("ضيف السبت", text(first, R.id.tv_sub_item_description));
        assertEquals("حكايات", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_sub_item_title));

        SwipeRefreshLayout swipe = saturday.getView().findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // setRefreshing(true) sets the state a swipe would, and onRefresh is called directly as
        // the listener would be; the reload must clear the flag and keep the same two items.
        saturday.onRefresh();
        Host.loopUntil(() -> !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void failedDayShowsPanelAndRetryLoadsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        View refused = firstDay("http://127.0.0.1:1/").getView();
        Host.loopUntil(() -> panel(refused) != null);
        assertEquals(app.getString(R.string.connection_internet), panel(refused));

        // A base under none/ reaches the server but yields no data, reported with
        // connection_content; this view is kept for the retry below.
        View day = firstDay(Host.API + "none/").getView();
        Host.loopUntil(() -> panel(day) != null);
        assertEquals(app.getString(R.string.connection_content), panel(day));

        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
        // Retry reads URL_API again, so restoring the real base before the click lets it load the
        // two items and hide the panel.
        day.findViewById(R.id.connection_retry).performClick();
        RecyclerView list = day.findViewById(R.id.recyclerView);
        Host.loopUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(panel(day));
    }

    @Test
    public void refreshThatFailsEmptiesTheListOrIsDroppedAfterLeaving() throws Exception {
        TVSubFragment unreadable = firstDay(Host.API);
        RecyclerView list = unreadable.getView().findViewById(R.id.recyclerView);
        Host.loopUntil(() -> list.getChildCount() == 2);
        // Pointing URL_API at news_view.php gives the refresh a response the list cannot use; the
        // panel must show and the two old rows must go.
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API + "news_view.php?id=9&").commit();
        unreadable.onRefresh();
        Host.loopUntil(() -> panel(unreadable.getView()) != null);
        Host.loopUntil(() -> list.getChildCount() == 0);
        assertEquals(0, list.getChildCount());

        TVSubFragment left = firstDay(Host.API);
        Host.loopUntil(() -> ((RecyclerView) left.getView().findViewById(R.id.recyclerView)).getChildCount() == 2);
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        // The held RequestQueue is started only after the activity is destroyed, so the refused
        // request's error reaches a fragment that has left; the test has no assertion and fails
        // only if handling that late error throws.
        RequestQueue queue = Host.holdRequests();
        left.onRefresh();
        controller.pause().stop().destroy();
        queue.start();
        Host.loopASecond();
    }
}
