/*
 * Robolectric tests for Main's navigation. Each test starts the local API server, writes the API
 * and social links to preferences and builds Main. It then drives the menu, the toolbar icons,
 * displayView and back handling, and checks which fragment sits in main_viewpager. Menu rows
 * appear only after the main looper runs, so checks on them first wait through Host.loopUntil.
 */
package net.telreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.constant.Constant;
import net.telreren.fragments.CategoryFragment;
import net.telreren.fragments.ContactFragment;
import net.telreren.fragments.HomeFragment;
import net.telreren.fragments.LiveFragment;
import net.telreren.fragments.RadioFragment;
import net.telreren.fragments.RadioFragmentTest;
import net.telreren.fragments.TVFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tall screen lets all eleven menu rows be laid out at once, so the row at position 10 exists to
 * be clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainTest {
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        RadioFragmentTest.hostRadio();
        // Preferences are written before the activity is built, so Main reads them on creation;
        // the menu test expects the empty Instagram link to show its icon with a colour filter.
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API)
                .putString("URL_FACEBOOK", "https://fb.example.org/telreren").putString("URL_INSTAGRAM", "").commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private Fragment shown() {
        // displayView may leave the fragment transaction pending, and running it first lets the
        // lookup see the new screen.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_viewpager);
    }

    private View tile(RecyclerView menu, int position) {
        // Throws a NullPointerException if the row is not laid out yet, so callers wait for the
        // rows first.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void menuOpensScreensAndLinks() throws Exception {
        View menuLayout = main.findViewById(R.id.menu_layout);
        RecyclerView menu = menuLayout.findViewById(R.id.recyclerView);
        main.findViewById(R.id.toolbar_rightImageView).performClick();
        assertEquals(View.VISIBLE, menuLayout.getVisibility());
        // Rows bind only after the main looper runs, and this waits up to 15 seconds for the last
        // one.
        Host.loopUntil(() -> menu.findViewHolderForAdapterPosition(10) != null);
        assertEquals(11, menu.getAdapter().getItemCount());
        TextView articles = tile(menu, 2).findViewById(R.id.menu_item_category_title);
        assertEquals("المقالات", articles.getText());

        ImageView facebook = tile(menu, 10).findViewById(R.id.menu_item_social_facebook);
        assertNull(facebook.getColorFilter());
        assertNotNull(((ImageView) tile(menu, 10).findViewById(R.id.menu_item_social_instagram)).getColorFilter());
        // Facebook has a link set, so it is clickable and should open a browser view of that link.
        facebook.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://fb.example.org/telreren", browser.getDataString());

        tile(menu, 2).performClick();
        assertEquals(View.GONE, menuLayout.getVisibility());
        // Menu position 2 maps to category argument 1, the position minus one, and choosing it
        // closes the menu.
        assertEquals(1, shown().getArguments().getInt(Constant.position));

        main.findViewById(R.id.toolbar_leftImageView).performClick();
        assertTrue(shown() instanceof LiveFragment);
    }

    @Test
    public void positionsToggleAndBack() throws Exception {
        // Expected screen for each of the eleven menu positions; category screens get the position
        // minus one, so position 8 gets argument 7.
        Class<?>[] screens = {HomeFragment.class, CategoryFragment.class, CategoryFragment.class,
                CategoryFragment.class, CategoryFragment.class, TVFragment.class, LiveFragment.class,
                RadioFragment.class, CategoryFragment.class, CategoryFragment.class, ContactFragment.class};
        for (int position = 0; position < screens.length; position++) {
            main.displayView(position);
            Fragment fragment = shown();
            assertEquals("position " + position, screens[position], fragment.getClass());
            if (fragment instanceof CategoryFragment)
                assertEquals(position - 1, fragment.getArguments().getInt(Constant.position));
        }

        View menuLayout = main.findViewById(R.id.menu_layout);
        main.menu();
        assertEquals(View.VISIBLE, menuLayout.getVisibility());
        main.menu();
        assertEquals(View.GONE, menuLayout.getVisibility());

        // The last screen shown was Contact. Back here leaves a category screen showing with the
        // activity still open, while back on a freshly built Main, which shows home, finishes the
        // activity.
        main.onBackPressed();
        assertTrue(shown() instanceof CategoryFragment);
        assertFalse(main.isFinishing());
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(shown() instanceof HomeFragment);
    }
}
