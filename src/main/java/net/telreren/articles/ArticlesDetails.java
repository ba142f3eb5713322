/*
 * Shows one article and lets the reader flip between its text and the writer's profile. onCreate
 * reads the article id from the intent and calls fetchData, which posts a get_one request through
 * Volley. On success the parsed fields fill the writer header and articlesInformation, and
 * displayView(0) puts a DetailsFragment in the viewpager container. Tapping the layout alternates
 * between that fragment and a Profile fragment for writerID, while onBackPressed pops entries and
 * keeps isInformationShowed in step; the retry button set by reload runs fetchData again.
 */
package net.telreren.articles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import net.telreren.R;
import net.telreren.articles.profile.Profile;
import net.telreren.constant.Constant;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesDetails extends AppCompatActivity {

    ImageView writerImage;
    TextView writerName;
    /**
     * id defaults to 0 when the intent has no "id" extra and is sent as the request's id
     * parameter; writerID comes from the response's writer_id.
     */
    int id, writerID;
    /**
     * True while the article text is shown and false while the profile is; both the tap handler
     * and onBackPressed flip it.
     */
    boolean isInformationShowed = true;
    /**
     * Filled from the response in the order title, date, content, share URL; DetailsFragment reads
     * indexes 0 to 2, and the share button gets 0 and 3.
     */
    String[] articlesInformation = new String[4];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.articles_details);
        setupTitle();
        id = getIntent().getIntExtra("id", 0);
        writerImage = findViewById(R.id.articles_details_writerImage);
        writerName = findViewById(R.id.articles_details_writerName);
        findViewById(R.id.articles_details_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInformationShowed) {
                    // The network is checked only before opening the profile; going back to the
                    // article needs none, since its text is already held in articlesInformation.
                    if (Functions.isNetworkAvailable(ArticlesDetails.this)) {
                        isInformationShowed = false;
                        displayView(1);
                    } else
                        Toast.makeText(ArticlesDetails.this,
                                "لايوجد إتصال بالانترنت", Toast.LENGTH_LONG).show();
                } else {
                    findViewById(R.id.articles_details_socialMedia).setVisibility(View.GONE);
                    isInformationShowed = true;
                    displayView(0);
                }
            }
        });
        fetchData();
        reload();
    }

    private void setupTitle() {
        TextView textView = findViewById(R.id.title_text);
        // Uses the menu entry at CATEGORY_VIEW_ARTICLES, the same index fetchData uses to pick the
        // endpoint from menu_links.
        textView.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_ARTICLES]);
        ImageView imageView = findViewById(R.id.title_thumb);
        imageView.setImageDrawable(ContextCompat.getDrawable(ArticlesDetails.this, R.drawable.ic_articles));
    }

    private void fetchData() {
        // The URL is the URL_API preference (empty when unset) followed by the articles entry of
        // menu_links, and the POST body carries the form parameters from getParams.
        Connection.getInstance(this).getRequestQueue().add(new StringRequest(
                Request.Method.POST,
                Constant.PREFERENCES.getString("URL_API", "") + getResources().getStringArray(R.array.menu_links)[Constant.CATEGORY_VIEW_ARTICLES],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a JSON object whose "success" array holds the article first;
                            // a non-JSON body, an empty array or any missing key throws
                            // JSONException and lands in the catch.
                            JSONObject mainJSONObject = new JSONObject(response).getJSONArray("success")
                                    .getJSONObject(0);
                            String imageURL = mainJSONObject.getString("writer_image");
                            Picasso.with(getApplicationContext()).load(imageURL).into(writerImage);
                            writerName.setText(mainJSONObject.getString("writer_name"));
                            writerID = mainJSONObject.getInt("writer_id");
                            articlesInformation[0] = mainJSONObject.getString("title");
                            articlesInformation[1] = mainJSONObject.getString("date");
                            articlesInformation[2] = mainJSONObject.getString("content");
                            articlesInformation[3] = mainJSONObject.getString("share_url");
                            displayView(0);
                            findViewById(R.id.articles_details_layout).setVisibility(View.VISIBLE);
                            setupToolbar(articlesInformation[0], articlesInformation[3]);
                            Functions.connection(ArticlesDetails.this, false);
                        } catch (JSONException e){
                            Log.e("MainException", ""+e);
                            Functions.connection(ArticlesDetails.this, true, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", ""+error);
                        // Only a NoConnectionError passes false as the last argument; timeouts,
                        // server errors and the like pass true, as a parse failure does.
                        if (error instanceof NoConnectionError)
                            Functions.connection(ArticlesDetails.this, true, false);
                        else
                            Functions.connection(ArticlesDetails.this, true, true);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_one");
                params.put("id", String.valueOf(id));
                return params;
            }
        }).setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    private void setupToolbar(String... param) {
        Functions.setupFinishButton(ArticlesDetails.this);
        Functions.setupShareButton(ArticlesDetails.this, param[0], param[1]);
    }

    /**
     * Position 0 builds the article fragment from articlesInformation, and any other value builds
     * the profile for writerID. Each call replaces the viewpager content and pushes one back stack
     * entry, so the stack grows with every tap.
     */
    public void displayView(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (position == 0) {
            fragment = new DetailsFragment();
            bundle.putStringArray("information", articlesInformation);
        } else {
            fragment = new Profile();
            bundle.putInt("id", writerID);
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.viewpager, fragment);
        fragmentTransaction.addToBackStack("tag");
        // The article can arrive after the activity saved its state, when commit() would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The first entry is the article from the initial load. Popping it would leave the
        // container empty, so back closes the activity when only that entry is left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            // The entries alternate between the article and the profile, so back shows the other
            // one, as a tap does.
            isInformationShowed = !isInformationShowed;
            if (isInformationShowed)
                findViewById(R.id.articles_details_socialMedia).setVisibility(View.GONE);
        } else
            finish();
    }

    /**
     * The retry button shows the loading view, hides the connection view and repeats the request.
     */
    public void reload() {
        findViewById(R.id.connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                findViewById(R.id.connection).setVisibility(View.GONE);
                fetchData();
            }
        });
    }
}
