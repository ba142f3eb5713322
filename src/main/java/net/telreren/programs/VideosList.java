/*
 * Pages through a YouTube playlist 15 items at a time and shows them in a two-column grid through
 * VideosAdapter. Scrolling near the end appends a null entry that the adapter draws as a load-more
 * button. Pressing that button calls onLoadMore, which reruns fetchData with the stored
 * nextPageToken. Each reply removes the placeholder, appends the new videos, records the next
 * token or the sentinel "noMore", and clears isLoadMoreButtonShowed so the button can appear
 * again. The playlist id and title come from the launching intent, as ProgramsDetails supplies
 * them.
 */
package net.telreren.programs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.interfaces.OnLoadMoreListener;
import net.telreren.models.ProgramsVideosModel;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;
import net.telreren.utils.recyclerview.RTLGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosList extends AppCompatActivity implements OnLoadMoreListener {

    String title, playlistID;
    RecyclerView recyclerView;
    VideosAdapter adapter;
    ArrayList<ProgramsVideosModel> arrayList;

    /**
     * Token for the next request: empty for the first page, the API's token after that, and the
     * sentinel "noMore" once a reply has none.
     */
    String nextPageToken = "";

    /**
     * Limits the list to one placeholder per page; it is set when the placeholder is queued and
     * cleared after a reply adds items.
     */
    boolean isLoadMoreButtonShowed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs_videos);

        title = getIntent().getStringExtra("title");
        playlistID = getIntent().getStringExtra("id");

        setupTitle();

        arrayList = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final GridLayoutManager gridLayoutManager =
                new RTLGridLayoutManager(VideosList.this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more row spans both columns, while each video tile takes one.
                return (adapter.getItemViewType(position) == adapter.VIEW_LOAD_MORE ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideosAdapter(VideosList.this, arrayList);
        adapter.setLoadMoreListener(this);
        // The adapter is wrapped for its entry animation, but all change notifications are sent on
        // the inner VideosAdapter.
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible position is within
                // Constant.recyclerViewLastShowedItems of the end; with 15 items, last visible
                // position 12 and a threshold of 3, the check is 15 <= 15.
                if ((!isLoadMoreButtonShowed)
                        && (gridLayoutManager.getItemCount() <= (gridLayoutManager.findLastVisibleItemPosition() + Constant.recyclerViewLastShowedItems))
                        ) {
                    isLoadMoreButtonShowed = true;
                    // The insert is posted because RecyclerView does not allow adapter changes
                    // inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once the token is "noMore" no placeholder is added, and since the
                            // flag stays set, no further load-more row appears.
                            if (!nextPageToken.equals("noMore")) {
                                arrayList.add(null);
                                adapter.notifyItemInserted(arrayList.size() - 1);
                            }
                        }
                    });
                }
            }
        });

        fetchData();
        reload();
    }

    private void setupTitle() {
        TextView titleTV = (TextView) findViewById(R.id.title_text);
        titleTV.setText(title);
        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_programs));
        Functions.setupFinishButton(this);
        findViewById(R.id.toolbar_leftImageView).setVisibility(View.GONE);
    }

    private void fetchData() {
        // Asks the YouTube Data API for up to 15 items of the playlist, passing the current token;
        // an empty token requests the first page.
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet"
                        + "&" + "playlistId=" + playlistID
                        + "&" + "key=YOUR_YOUTUBE_API_KEY"
                        + "&" + "pageToken=" + nextPageToken
                        + "&" + "maxResults=" + 15,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A token longer than one character means a later page, whose trailing
                            // null placeholder is removed before new items are appended. On the
                            // first page the token is "" and nothing is removed, nor on a retry
                            // after a reply that could not be read, which already removed it.
                            if (nextPageToken.length() > 1 && arrayList.get(arrayList.size() - 1) == null) {
                                arrayList.remove(arrayList.size()-1);
                                adapter.notifyItemRemoved(arrayList.size());
                            }

                            JSONObject mainJson = new JSONObject(response);
                            // A reply without nextPageToken marks the last page.
                            if (mainJson.has("nextPageToken")) {
                                nextPageToken = mainJson.getString("nextPageToken");
                            } else {
                                nextPageToken = "noMore";
                            }
                            JSONArray jsonArray = mainJson.getJSONArray("items");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objJson = jsonArray.getJSONObject(i)
                                        .getJSONObject("snippet");
                                // Each item keeps its title, its medium thumbnail URL (or a fixed
                                // fallback image when thumbnails are absent) and the video id from
                                // resourceId.
                                arrayList.add(new ProgramsVideosModel(objJson.getString("title"),
                                        (objJson.has("thumbnails") ? objJson.getJSONObject("thumbnails")
                                                .getJSONObject("medium").getString("url")
                                                : "https://s.ytimg.com/yts/img/avatar_720-vflYJnzBZ.png"),
                                        objJson.getJSONObject("resourceId").getString("videoId")));
                            }

                            // An empty list after parsing, as with an empty playlist, is reported
                            // as an error; this can happen only while no page has yielded items.
                            if (arrayList.size() == 0) {
                                Functions.connection(VideosList.this, true, true);
                            } else {
                                isLoadMoreButtonShowed = false;
                                // The insert range starts where this page began, so 15 earlier
                                // items plus 15 new ones give setLoaded(15).
                                adapter.setLoaded(arrayList.size() - jsonArray.length());
                                Functions.connection(VideosList.this, false);
                            }

                        } catch (JSONException e) {
                            Log.e("MainException", "" + e);
                            Functions.connection(VideosList.this, true, true);

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "" + error);

                        // As in ProgramsDetails, a missing connection passes a second flag of
                        // false and any other failure passes true.
                        if (error instanceof NoConnectionError) {
                            Functions.connection(VideosList.this, true, false);
                        } else {
                            Functions.connection(VideosList.this, true, true);
                        }

                    }
                }
        );

        /*************************************************************************
         * Socket timeout in milliseconds
         * Number of retries
         * Backoff multiplier
         *************************************************************************/

        final int MY_SOCKET_TIMEOUT_MS = 20000; /* 20 seconds */
        // With zero retries each page request is tried once and fails after the 20-second timeout.
        final int MY_MAX_RETRIES = 0; /* 0 retries */
        final float MY_BACKOFF_MULT = 1f; /* 1x */
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS
                , MY_MAX_RETRIES, MY_BACKOFF_MULT));

        Connection.getInstance(VideosList.this).getRequestQueue().add(request);

    }

    @Override
    public void onLoadMore() {
        // Called from the adapter's load-more row; it fetches the page named by nextPageToken.
        fetchData();
    }

    /****************************************************************************
     * This method is to reload the page
     ****************************************************************************/

    public void reload() {
        // Each tap on retry shows the loading view, hides the connection view and repeats the
        // request for the current token.
        findViewById(R.id.connection_retry).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        findViewById(R.id.connection).setVisibility(View.GONE);
                        fetchData();
                    }
                }
        );
    }
}
