/*
 * Drives CategoryFragment inside Main through these cases: opening a section, picking an item,
 * paging with a load-more footer, refreshing, the about list's contact row, offline reading from
 * the news provider, and the retry after a failed request. Helpers read the fragment now in the
 * main_viewpager container. ids() maps its arrayList to item ids, with null for the footer.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.data.NewsContract.NewsEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Kept so that one test can pause, stop and destroy the activity while a reply is held.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.createProviders();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @Test
    public void newsSectionOpensItsNews() throws Exception {
        main.displayView(1);
        Host.loopUntil(() -> ids().size() == 3 && holder(0) != null);
        assertEquals(Arrays.asList(1, 2, 3), ids());
        String title = ((TextView) holder(0).itemView.findViewById(R.id.news_item_title)).getText().toString();
        holder(0).itemView.performClick();
        // The tap replaces the list with a CategoryFragment at categoryPosition 9, whose list
        // starts 9, 7, 5, 4 and whose title text matches the tapped item's title.
        Host.loopUntil(() -> shown() != null && shown().categoryPosition == 9 && ids().size() >= 4);
        assertEquals(Arrays.asList(9, 7, 5, 4), ids().subList(0, 4));
        assertEquals(title, text(R.id.title_text));
    }

    @Test
    public void pagingAddsFooterUntilMaxPageAndRefreshStartsAgain() throws Exception {
        // The arguments 9 and 1 match the categoryPosition and newsID fields that the offline test
        // checks.
        main.onItemSelected(9, 1, "section");
        Host.loopUntil(() -> ids().size() == 5);
        // The null entry after the four items is the load-more footer at position 4.
        assertEquals(Arrays.asList(9, 7, 5, 4, null), ids());
        list().scrollToPosition(4);
        Host.loopUntil(() -> holder(4) != null);
        // Tapping the footer text loads the next page: the five entries become six, and the footer
        // gives way to ids 2 and 1.
        holder(4).itemView.findViewById(R.id.loading_more_text).performClick();
        Host.loopUntil(() -> ids().size() == 6);
        list().scrollToPosition(5);
        // A further second at the end adds neither a page nor a footer, so paging has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(9, 7, 5, 4, 2, 1), ids());
        // Refresh starts again from the first page, so the list drops below six and begins 9, 7,
        // 5, 4.
        shown().onRefresh();
        Host.loopUntil(() -> ids().size() < 6);
        assertEquals(Arrays.asList(9, 7, 5, 4), ids().subList(0, 4));
        assertTrue(ids().size() < 6);
    }

    @Test
    public void aboutListEndsWithContactRow() throws Exception {
        main.displayView(9);
        Host.loopUntil(() -> ids().size() == 3 && holder(2) != null);
        // -2 is the id of the contact row appended after the two about entries.
        assertEquals(Arrays.asList(1, 2, -2), ids());
        holder(2).itemView.performClick();
        Host.loopUntil(() -> current() instanceof ContactFragment);
        assertTrue(current() instanceof ContactFragment);
    }

    @Test
    public void offlineReadsSavedRowsBackBySection() throws Exception {
        main.displayView(1);
        Host.loopUntil(() -> ids().size() == 3);
        main.onItemSelected(9, 2, "two");
        // Each selection swaps in a new fragment; waiting on newsID tells the new one from the
        // old.
        Host.loopUntil(() -> shown().newsID == 2 && ids().size() == 2);
        main.onItemSelected(9, 1, "one");
        Host.loopUntil(() -> shown().newsID == 1 && ids().size() >= 4);
        // Nine saved rows = 3 from section 1 + 2 for news 2 + 4 for news 1, i.e. every item loaded
        // so far, footer not counted.
        Host.loopUntil(() -> rows() == 9);
        // With no active network the same screens must come back from those saved rows, each read
        // by its own section.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        main.displayView(1);
        Host.loopUntil(() -> shown().categoryPosition == 0);
        assertEquals(Arrays.asList(1, 2, 3), ids());
        main.onItemSelected(9, 1, "one");
        Host.loopUntil(() -> shown().categoryPosition == 9);
        assertEquals(Arrays.asList(9, 7, 5, 4), ids());
    }

    @Test
    public void serverDownShowsNoInternetAndRetryLoads() throws Exception {
        // The first load fails against port 1, so the panel shows connection_internet.
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        main.displayView(2);
        Host.loopUntil(() -> shown() != null && panel().getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.connection_internet), text(R.id.connection_text));
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
        shown().getView().findViewById(R.id.connection_retry).performClick();
        Host.loopUntil(() -> ids().size() >= 4);
        assertEquals(Arrays.asList(8, 7, 6, 5), ids().subList(0, 4));
        // A successful retry hides the panel again.
        assertEquals(View.GONE, panel().getVisibility());
        // a refresh that fails after the screen has closed changes nothing
        Constant.PREFERENCES_EDITOR.putString("URL_API", "http://127.0.0.1:1/").commit();
        RequestQueue queue = Host.holdRequests();
        // The refresh request is held until after the activity is destroyed, so its failure is
        // handled on a closed screen; the test passes when that throws nothing.
        shown().onRefresh();
        controller.pause().stop().destroy();
        queue.start();
        Host.loopASecond();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_viewpager);
    }

    private CategoryFragment shown() {
        return current() instanceof CategoryFragment ? (CategoryFragment) current() : null;
    }

    private List<Integer> ids() {
        CategoryFragment f = shown();
        // Empty while no CategoryFragment is shown or its list is not built, so the loops keep
        // waiting through fragment swaps.
        return f == null || f.arrayList == null ? Arrays.asList()
                : f.arrayList.stream().map(m -> m == null ? null : m.getId()).collect(Collectors.toList());
    }

    private RecyclerView list() {
        return shown().getView().findViewById(R.id.recyclerView);
    }

    private RecyclerView.ViewHolder holder(int position) {
        return list().findViewHolderForAdapterPosition(position);
    }

    private View panel() {
        return shown().getView().findViewById(R.id.connection);
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private int rows() {
        // Counts every row in the news provider across all sections.
        try (android.database.Cursor c = main.getContentResolver().query(NewsEntry.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
