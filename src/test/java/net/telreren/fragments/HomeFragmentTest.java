/*
 * Tests the home screen that Main shows at launch: an auto-advancing slider with dots, four
 * section rows each holding a grid that ends in a load-more tile, and pull-to-refresh. home() sets
 * URL_API, builds Main and waits until either the home layout or the connection panel is shown, so
 * each test starts from a settled screen. Other tests cover the slider pausing on touch and
 * stopping when another view is shown, tiles opening their section screens, and the fallback to
 * RESPONSE_SECTION_DATA when a reply fails or is malformed.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.news.NewsDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by home(), so it is always the activity of the latest home() call.
     */
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /** Opens Main with the API base; waits for the home content or the connection panel. */
    private View home(String api) throws Exception {
        Constant.PREFERENCES_EDITOR.putString("URL_API", api).commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        View layout = main.findViewById(R.id.homeLayout), connection = main.findViewById(R.id.connection);
        Host.loopUntil(() -> layout.isShown() || connection.isShown());
        // Lookups made from the fragment container stay within the screen it shows.
        return main.findViewById(R.id.main_viewpager);
    }

    private static String text(View home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The connection panel's message, or null while the panel is hidden. */
    private static String panel(View screen) {
        return screen.findViewById(R.id.connection).isShown() ? text(screen, R.id.connection_text) : null;
    }

    private RecyclerView grid(RecyclerView sections, int i) {
        // Row i must be laid out; otherwise its holder is null and this throws.
        return sections.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recyclerView);
    }

    @Test
    public void sliderAndSections() throws Exception {
        View home = home(Host.API);
        RecyclerView sections = home.findViewById(R.id.recyclerView);
        // Four children means all four section rows are laid out.
        Host.loopUntil(() -> sections.getChildCount() == 4);
        String[] titles = {"آخر الأخبار", "مقالات", "فيديو", "برامج"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], text(sections.findViewHolderForAdapterPosition(i).itemView, R.id.title_text));
        // Adapter position 3 of the first grid is the fourth news tile.
        View fourthNews = grid(sections, 0).findViewHolderForAdapterPosition(3).itemView;
        assertEquals("فوز في مباراة ودية", text(fourthNews, R.id.big_and_small_item_title));
        ViewPager slider = home.findViewById(R.id.viewPager);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.dotsLayout)).getChildCount());
        assertEquals("افتتاح مكتبة عامة", text(home, R.id.home_slider_title));
        // A good load stores a non-empty value under RESPONSE_SECTION_DATA, which the fallback
        // test relies on.
        assertFalse(Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", "").isEmpty());

        slider.getChildAt(0).findViewById(R.id.home_slider_item).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), news.getComponent().getClassName());
        // The first slide opens NewsDetails for news id 9.
        assertEquals(9, news.getIntExtra("id", 0));

        // The slider advances by itself, and the title below follows the current slide.
        Host.loopUntil(() -> slider.getCurrentItem() == 1);
        assertEquals("ارتفاع الصادرات الزراعية", text(home, R.id.home_slider_title));
        // after the last slide it starts again from the first
        Host.loopUntil(() -> slider.getCurrentItem() == 2);
        // After slide 2, the last of three, the slider wraps back to 0.
        Host.loopUntil(() -> slider.getCurrentItem() == 0);
        assertEquals(0, slider.getCurrentItem());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // Refreshing is set by hand, as a pull would set it. onRefresh must clear it, and the
        // counts stay at 3 slides and 4 sections, so the reload replaces the items rather than
        // appending them.
        swipe.setRefreshing(true);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewpager)).onRefresh();
        Host.loopUntil(() -> !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(4, sections.getAdapter().getItemCount());
    }

    @Test
    public void tapPausesTheSliderAndLeavingStopsIt() throws Exception {
        ViewPager slider = home(Host.API).findViewById(R.id.viewPager);
        Host.loopUntil(() -> slider.getAdapter().getCount() == 3);
        // a tap with no move, as the slider's touch listener gets it
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewpager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no move between them.
        fragment.onTouch(slider, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        fragment.onTouch(slider, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Still on slide 0 eleven seconds after the tap but on slide 1 by thirteen, so the tap
        // holds the slider for a while before it advances again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, slider.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, slider.getCurrentItem());

        // Showing another view replaces the home fragment; seven more seconds leave the slide at
        // 1, so nothing advances it any more.
        main.displayView(2);
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void loadMoreTileOpensItsSectionScreen() throws Exception {
        RecyclerView sections = home(Host.API).findViewById(R.id.recyclerView);
        Host.loopUntil(() -> sections.getChildCount() == 4);
        for (int i = 0; i < 4; i++)
            grid(sections, i).scrollToPosition(grid(sections, i).getAdapter().getItemCount() - 1);
        Host.loopUntil(() -> grid(sections, 1).findViewHolderForAdapterPosition(4) != null);
        // server types 1, 4, 3, 2 in this order: the screens of categories 0, 1, 2, 3
        for (int i = 0; i < 4; i++) {
            RecyclerView grid = grid(sections, i);
            grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1)
                    .itemView.findViewById(R.id.loading_more_text).performClick();
        }
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.executePendingTransactions();
        // Four taps pushed four screens; popping from the top shows categories 3, 2, 1, 0, so the
        // screens were stacked in tap order.
        for (int category = 3; category >= 0; category--) {
            Fragment shown = fragments.findFragmentById(R.id.main_viewpager);
            assertEquals(category, shown.getArguments().getInt(Constant.position));
            fragments.popBackStackImmediate();
        }
    }

    @Test
    public void failedOrMalformedReplyFallsBackToCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two bad bases: requests fail on the first (connection_internet), while the second gets a
        // reply the screen rejects (connection_content).
        String missing = Host.API + "none/", malformed = Host.API + "news_view.php?id=9&";
        assertEquals(app.getString(R.string.connection_internet), panel(home(missing)));
        assertEquals(app.getString(R.string.connection_content), panel(home(malformed)));

        // A good load fills the cache first.
        home(Host.API);
        String cached = Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", "");
        // Now each bad base shows the cached home with no panel, and the bad reply leaves the
        // cache unchanged.
        for (String api : new String[]{missing, malformed}) {
            View home = home(api);
            assertNull(panel(home));
            assertEquals("افتتاح مكتبة عامة", text(home, R.id.home_slider_title));
            assertEquals(4, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertEquals(cached, Constant.PREFERENCES.getString("RESPONSE_SECTION_DATA", ""));
        }
    }
}
