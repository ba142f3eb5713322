/*
 * Shows a single video's title, date, description and an embedded YouTube player, plus toolbar
 * finish and share buttons. onCreate reads the item id, binds the views, starts a POST that asks
 * the API for that one item, and wires the retry button. On success the response fills the text
 * views and stores the YouTube ID, and only then is the player initialized; its success callback
 * cues that ID. Parse and network failures go to Functions.connection with flags separating
 * no-connection from other errors, and retry re-runs the same request. Player setup errors the
 * user can resolve show a dialog whose result re-initializes the player.
 */
package net.telreren.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetails extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    TextView title, date, description;
    String youtubeID;
    int id;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    private YouTubePlayerView youTubeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_details);

        setupTitle();

        // Defaults to 0 when the extra is absent; the value is sent as the "id" POST parameter.
        id = getIntent().getIntExtra("id", 0);

        youTubeView = (YouTubePlayerView)findViewById(R.id.videos_details_player);
        title = (TextView)findViewById(R.id.videos_details_title);
        date = (TextView)findViewById(R.id.videos_details_date);
        description = (TextView)findViewById(R.id.videos_details_description);

        fetchData();
        reload();
    }

    private void setupTitle() {
        TextView title = (TextView)findViewById(R.id.title_text);
        // The header text is taken from the menu array at the videos category index, the same
        // index used to pick the API path in fetchData.
        title.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_VIDEOS]);

        ImageView thumb = (ImageView)findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_videos));
    }

    private void fetchData() {
        RequestQueue requestQueue = Connection.getInstance(this).getRequestQueue();

        // The URL is the stored API base, or an empty string when none is stored, followed by the
        // videos entry of menu_links. The POST body comes from getParams below.
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.PREFERENCES.getString("URL_API", "") + this.getResources().getStringArray(R.array.menu_links)[Constant.CATEGORY_VIEW_VIDEOS], new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mainJSONObject;
                try {
                    Log.e("response", response);

                    // Expects a top-level "success" array and reads only its first element. A
                    // missing array or any missing key below throws JSONException, which the catch
                    // reports as a failed load.
                    mainJSONObject = new JSONObject(response).getJSONArray("success").getJSONObject(0);

                    String titleText = mainJSONObject.getString("title");
                    title.setText(titleText);
                    date.setText(mainJSONObject.getString("date"));
                    description.setText(mainJSONObject.getString("content"));
                    youtubeID = mainJSONObject.getString("video_id");
                    // The player is initialized only after youtubeID is assigned, so
                    // onInitializationSuccess has an ID to cue.
                    youTubeView.initialize(YOUTUBE_KEY, VideoDetails.this);

                    findViewById(R.id.videos_details_layout).setVisibility(View.VISIBLE);

                    setupToolbar(titleText, mainJSONObject.getString("share_url"));

                    // Marks the load as successful; the failure paths pass true followed by a
                    // second flag.
                    Functions.connection(VideoDetails.this, false);
                } catch (JSONException e) {
                    Log.e("MainException", e + "");
                    Functions.connection(VideoDetails.this, true, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error + "");
                // Only NoConnectionError passes false as the second flag. Every other Volley
                // error, and JSON errors above, pass true.
                if (error instanceof NoConnectionError) {
                    Functions.connection(VideoDetails.this, true, false);
                } else {
                    Functions.connection(VideoDetails.this, true, true);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "get_one");
                params.put("id", String.valueOf(id));

                Log.e("params", String.valueOf(params));

                return params;
            }
        };
        // A 20-second timeout with zero retries and a 1.0 multiplier means a slow server fails
        // after one attempt instead of resending the POST.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

        requestQueue.add(sr);
    }


    /**
     * strings[0] is the share title and strings[1] the share URL, so fewer than two arguments
     * throws.
     */
    private void setupToolbar(String... strings) {
        Functions.setupFinishButton(this);
        Functions.setupShareButton(this, strings[0], strings[1]);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Cues only on a fresh, non-restored player. The null check covers initialization before
        // the data has arrived. cueVideo loads the video without starting playback.
        if (!wasRestored && youtubeID != null) {
            player.cueVideo(youtubeID);
            player.setShowFullscreenButton(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the recovery dialog triggers a new initialize with the same key.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize(YOUTUBE_KEY, this);
        }
    }
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.videos_details_player);
    }

    /**
     * The click handler is installed once. Each tap shows the loading view, hides the connection
     * panel and issues a new request.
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
