/*
 * Shows one news page in a WebView, loading the stored "URL_API" base plus a relative link, with
 * finish and share buttons. The link and share path come from the intent extras when both
 * "webView" and "shareURL" are present; otherwise they are built from the "id" extra. Each time a
 * page finishes loading, network availability decides whether the WebView or the connection panel
 * is visible.
 */
package net.telreren.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.utils.Functions;

public class NewsDetails extends AppCompatActivity {

    WebView webView;
    String link, shareURL;
    int id;

    Bundle extras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);


        //other screens may pass the page link and share url as extras
        //if they are not passed, the news page for the given id is loaded by default
        extras = getIntent().getExtras();
        if (extras != null) {
            id = getIntent().getIntExtra("id", 0);
            // Both keys must be present to use the passed values; if only one is present, the
            // id-based defaults are used.
            if (extras.containsKey("shareURL") && extras.containsKey("webView")) {
                link = getIntent().getStringExtra("webView");
                shareURL = getIntent().getStringExtra("shareURL");
            } else {
                // For example, id 42 gives "news_view.php?id=42" and "news/42".
                link = "news_view.php?id=" + id;
                shareURL = "news/" + id;
            }
        }

        Log.e("webview", "" + link);
        Log.e("webview", "" + shareURL);

        // Runs after link and shareURL are resolved, because setupTitle passes shareURL to the
        // share button.
        setupTitle();

        webView = (WebView) findViewById(R.id.news_details_webView);
        webView.loadUrl(Constant.PREFERENCES.getString("URL_API", "") + link);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                webView.setVisibility(View.VISIBLE);

                // Checked after every finished page: when offline, connection is called with false
                // as the third argument and the WebView is hidden.
                if (Functions.isNetworkAvailable(NewsDetails.this)) {
                    Functions.connection(NewsDetails.this, false);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    Functions.connection(NewsDetails.this, true, false);
                    webView.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_NEWS]);

        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_news));

        Functions.setupFinishButton(this);
        // The share title comes straight from the "title" intent extra.
        Functions.setupShareButton(this, getIntent().getStringExtra("title"), shareURL);
    }
}
