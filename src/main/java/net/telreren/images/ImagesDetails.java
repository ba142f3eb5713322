/*
 * Shows one image album: a header with title, date and content above a two-column grid of images
 * fetched by a POST request. onCreate hands the shared arrayList and list array to the adapter,
 * then calls fetchData. fetchData fills both from the JSON response and notifies the adapter.
 * reload wires the retry button so that it fetches again. An empty album, malformed JSON and
 * network failures are reported through Functions.connection, but once images are on screen a
 * failed fetch only shows a Snackbar.
 */
package net.telreren.images;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesDetails extends AppCompatActivity {

    /**
     * Album id from the "id" extra (0 if absent), sent as the "id" POST parameter.
     */
    int id;

    RecyclerView recyclerView;
    Adapter adapter;
    ArrayList<String> arrayList;
    /**
     * Header values in the order title, date, content. The adapter holds this same array, so they
     * must be written in place rather than by assigning a new array.
     */
    String[] list = new String[3];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images);

        setupTitle();

        // Must be set before fetchData, because getParams reads it when the request is sent.
        id = getIntent().getIntExtra("id", 0);

        arrayList = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter gets the exact list and array instances that fetchData writes into;
        // replacing either object would leave the adapter showing stale data.
        adapter = new Adapter(this, arrayList, list);

        GridLayoutManager gridLayoutManager = new RTLGridLayoutManager(this, 2);
        // With two spans, the header at position 0 takes the full width and each image takes one
        // span, so images sit two to a row beneath it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        fetchData();
        // Only registers the retry click listener; the first fetch is the call above.
        reload();
    }

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_IMAGES]);

        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_album));
    }

    private void fetchData() {
        // The URL is the stored "URL_API" base plus the menu link at the images category index.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PREFERENCES.getString("URL_API", "") + getResources().getStringArray(R.array.menu_links)[Constant.CATEGORY_VIEW_IMAGES], new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJSONObject = new JSONObject(response);
                    // Expects {"success":[{"images":[...],"title","date","content", optional
                    // "share_url"}]}; any missing key throws JSONException, which is handled
                    // below.
                    JSONArray mainJSON = mainJSONObject.getJSONArray("success").getJSONObject(0).getJSONArray("images");
                    int i;
                    for (i = 0; i < mainJSON.length(); i++) {
                        // Inserts each string at index i, keeping response order in the list.
                        arrayList.add(i, mainJSON.getString(i));
                    }

                    list[0] = mainJSONObject.getJSONArray("success").getJSONObject(0).getString("title");
                    list[1] = mainJSONObject.getJSONArray("success").getJSONObject(0).getString("date");
                    list[2] = mainJSONObject.getJSONArray("success").getJSONObject(0).getString("content");

                    // An album with no images is treated like a failed load, making the same call
                    // as the JSONException path, instead of showing the header alone.
                    if (arrayList.size() == 0)
                        Functions.connection(ImagesDetails.this, true, true);
                    else {
                        adapter.notifyDataSetChanged();
                        Functions.connection(ImagesDetails.this, false);

                        // When "share_url" is absent, an empty string is passed as the share link.
                        if (mainJSONObject.getJSONArray("success").getJSONObject(0).has("share_url"))
                            setupToolbar(list[0], mainJSONObject.getJSONArray("success").getJSONObject(0).getString("share_url"));
                        else
                            setupToolbar(list[0], "");

                    }
                } catch (JSONException e) {
                    Log.e("MainException", "" + e);
                    Functions.connection(ImagesDetails.this, true, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "" + error);
                // Already loaded images stay on screen with only a Snackbar. Otherwise
                // NoConnectionError calls connection with false as the third argument and every
                // other error passes true.
                if (arrayList.size() > 0) {
                    Snackbar.make(findViewById(R.id.images), getString(R.string.connection_internet), Snackbar.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Functions.connection(ImagesDetails.this, true, false);
                } else {
                    Functions.connection(ImagesDetails.this, true, true);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_one");
                params.put("id", String.valueOf(id));
                Log.e("params", "" + params);
                return params;
            }
        };
        // 20000 ms timeout, zero retries and a backoff multiplier of 1, so each fetch is a single
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));

        Connection.getInstance(this).getRequestQueue().add(stringRequest);
    }


    public void reload() {
        findViewById(R.id.connection_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading view and hides the connection panel before fetching again.
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                findViewById(R.id.connection).setVisibility(View.GONE);
                fetchData();
            }
        });
    }

    /**
     * Expects at least two values: values[0] is the title and values[1] is the share URL.
     */
    private void setupToolbar(String... values) {
        Functions.setupFinishButton(this);
        Functions.setupShareButton(this, values[0], values[1]);
    }

}
