/*
 * Covers NewsDetails opened two ways. From Main's section list, the row click leads to the page
 * URL, the share text and the back button. From a bare id Intent, the loaded URL ignores the
 * webView extra, and the page shows or hides depending on network state at onPageFinished. The
 * WebView loads nothing here: the tests read the last URL the shadow recorded and call the
 * WebViewClient's onPageFinished themselves.
 */
package net.telreren.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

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
public class NewsDetailsTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).commit();
    }

    @Test
    public void newsOfSectionOpensItsPageWithShareAndBack() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Opens a section's news list; its first row leads to item 9, as the loaded URL below
        // shows.
        main.onItemSelected(9, 1, "section");
        Host.loopUntil(() -> Host.row(main, 0) != null);
        Host.row(main, 0).itemView.performClick();
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The page URL is URL_API plus news_view.php and the item's id.
        assertEquals(Host.API + "news_view.php?id=9", shadowOf(webView(details)).getLastLoadedUrl());
        details.findViewById(R.id.toolbar_leftImageView).performClick();
        Intent shared = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The test only requires the link API base plus news/9 to appear somewhere in the shared
        // text.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(Host.API + "news/9"));
        // The right toolbar image acts as back: clicking it finishes the activity.
        details.findViewById(R.id.toolbar_rightImageView).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void idAloneLoadsNewsViewAndPageShowsOnlyWithNetwork() throws Exception {
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class,
                new Intent().putExtra("id", 5).putExtra("webView", "elsewhere.php")).setup().get();
        WebView webView = webView(details);
        assertEquals(Host.API + "news_view.php?id=5", shadowOf(webView).getLastLoadedUrl());
        // Calling onPageFinished directly replays what the WebView would report; with the network
        // active the WebView shows and the panel stays GONE.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Host.API + "news_view.php?id=5");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.connection).getVisibility());
        // With the default network marked inactive, the same callback hides the WebView and shows
        // the panel with connection_internet.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Host.API + "news_view.php?id=5");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.connection).getVisibility());
        assertEquals(details.getString(R.string.connection_internet),
                ((android.widget.TextView) details.findViewById(R.id.connection_text)).getText().toString());
    }

    private static WebView webView(NewsDetails details) {
        return details.findViewById(R.id.news_details_webView);
    }

}
