/*
 * Shows the details of one program. On creation it reads the program id from the launching intent,
 * POSTs it to the configured API and fills the cover, thumbnail, title and optional cards from the
 * first object of the reply's "success" array. The fields title, youtubePlaylistID and shareURL
 * are written by that reply and later read by onClick, which either opens VideosList for the
 * playlist or sends a plain-text share. Parse and network failures are reported through
 * Functions.connection, and the retry control wired in reload repeats the same request. Once the
 * data is shown, the cover's bottom margin is set from the measured height of the title card.
 */
package net.telreren.programs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import net.telreren.constant.Constant;
import net.telreren.utils.Connection;
import net.telreren.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramsDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Program id from the launching intent, 0 when the extra is absent; it is sent as the "id"
     * parameter of every request, including retries.
     */
    int id;
    TextView titleTV, aboutTV, timeTV;
    ImageView thumbIV, coverIV, youtubeIV, facebookIV, twitterIV, shareIV;

    /**
     * Set by the API reply and null until it arrives; onClick reads title, youtubePlaylistID and
     * shareURL from here.
     */
    String title, youtubePlaylistID, shareURL, facebook, twitter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs_details);

        setupTitle();
        id = getIntent().getIntExtra("id", 0);

        coverIV = (ImageView) findViewById(R.id.programs_details_cover);
        thumbIV = (ImageView) findViewById(R.id.programs_details_thumb);
        youtubeIV = (ImageView) findViewById(R.id.programs_details_youtube);
        facebookIV = (ImageView) findViewById(R.id.programs_details_facebook);
        twitterIV = (ImageView) findViewById(R.id.programs_details_twitter);
        shareIV = (ImageView) findViewById(R.id.programs_details_share);
        // Only these two icons use this activity's onClick; the social icons are handed to
        // Functions.openURLUsingBrowser once their URLs are known.
        youtubeIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.programs_details_title);
        aboutTV = (TextView) findViewById(R.id.programs_details_about);
        timeTV = (TextView) findViewById(R.id.programs_details_time);

        // fetchData starts the first request; reload only attaches the retry listener, which calls
        // fetchData again after a failure.
        fetchData();
        reload();
    }

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView thumb = (ImageView) findViewById(R.id.title_thumb);
        // The title text is the menu array entry at Constant.CATEGORY_VIEW_PROGRAMS, the same
        // index fetchData uses in menu_links to build the API path.
        title.setText(getResources().getStringArray(R.array.menu)[Constant.CATEGORY_VIEW_PROGRAMS]);
        thumb.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_programs));
        Functions.setupFinishButton(this);
        findViewById(R.id.toolbar_leftImageView).setVisibility(View.GONE);
    }

    private void fetchData() {
        // POST to the base URL stored under "URL_API" plus the programs path from menu_links; when
        // the preference is missing the base is empty and only the path remains.
        StringRequest request = new StringRequest(Request.Method.POST,
                Constant.PREFERENCES.getString("URL_API", "")
                        + getResources().getStringArray(R.array.menu_links)[Constant.CATEGORY_VIEW_PROGRAMS],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Only the first object of the "success" array is read; an empty array
                            // or a missing key throws JSONException, which ends in the catch
                            // branch before anything is shown.
                            JSONObject mainJSONObject = new JSONObject(response).getJSONArray("success")
                                    .getJSONObject(0);

                            /** Add program cover **/
                            if (!mainJSONObject.getString("image_cover").isEmpty()) {
                                // An image is loaded only for a non-empty URL, so an empty string
                                // leaves whatever the view already shows.
                                Picasso.with(getApplicationContext()).load(mainJSONObject.getString("image_cover")).into(coverIV);
                            }

                            /** Add program thumb **/
                            if (!mainJSONObject.getString("image").isEmpty()) {
                                Picasso.with(getApplicationContext()).load(mainJSONObject.getString("image")).into(thumbIV);
                            }

                            /** Add program data **/
                            title = mainJSONObject.getString("title");
                            // Each getString throws if its key is missing, so one absent field
                            // sends the whole reply to the catch branch; empty strings are
                            // accepted and handled by the checks below.
                            youtubePlaylistID = mainJSONObject.getString("playlist_id");
                            titleTV.setText(title);
                            String about = mainJSONObject.getString("content");
                            String time = mainJSONObject.getString("program_time");
                            shareURL = mainJSONObject.getString("share_url");
                            facebook = mainJSONObject.getString("facebook");
                            twitter = mainJSONObject.getString("twitter");

                            // Each optional card is made visible only when its value is non-empty;
                            // an empty playlist id means the YouTube card is not made visible
                            // here.
                            if (!youtubePlaylistID.isEmpty()) {
                                findViewById(R.id.programs_details_youtube_cardView).setVisibility(View.VISIBLE);
                            }
                            if (!about.isEmpty()) {
                                findViewById(R.id.programs_details_about_cardView).setVisibility(View.VISIBLE);
                                aboutTV.setText(about);
                            }
                            if (!time.isEmpty()) {
                                findViewById(R.id.programs_details_time_cardView).setVisibility(View.VISIBLE);
                                timeTV.setText(time);
                            }
                            // The social card appears when at least one link exists, and each icon
                            // is tinted and wired only for its own non-empty link, so with only a
                            // Facebook URL the Twitter icon is left untouched.
                            if (!facebook.isEmpty() || !twitter.isEmpty()) {
                                findViewById(R.id.programs_details_social_cardView).setVisibility(View.VISIBLE);
                                if (!facebook.isEmpty()) {
                                    facebookIV.setColorFilter(ContextCompat.getColor(ProgramsDetails.this, R.color.white));
                                    Functions.openURLUsingBrowser(ProgramsDetails.this, facebookIV, facebook);
                                }
                                if (!twitter.isEmpty()) {
                                    twitterIV.setColorFilter(ContextCompat.getColor(ProgramsDetails.this, R.color.white));
                                    Functions.openURLUsingBrowser(ProgramsDetails.this, twitterIV, twitter);
                                }
                            }

                            // The main layout is revealed only after every field is set; the cover
                            // is then positioned against the title card once that card is laid
                            // out.
                            findViewById(R.id.programs_details_layout).setVisibility(View.VISIBLE);
                            titleLayoutPosition();

                            // Success is reported with false; the failure paths below pass true
                            // plus a second flag.
                            Functions.connection(ProgramsDetails.this, false);

                        } catch (JSONException e) {
                            Log.e("MainException", "" + e);
                            Functions.connection(ProgramsDetails.this, true, true);

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "" + error);

                        // NoConnectionError is reported with a second flag of false, and any other
                        // Volley error, like a bad reply above, with true.
                        if (error instanceof NoConnectionError) {
                            Functions.connection(ProgramsDetails.this, true, false);
                        } else {
                            Functions.connection(ProgramsDetails.this, true, true);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters for the POST body: action "get_one" and the id as a decimal
                // string, so id 42 is sent as "42".
                Map<String, String> params = new HashMap<>();
                /*************************************************************************
                 * Pass the 'action' and the program id to the API.
                 *************************************************************************/

                params.put("action", "get_one");
                params.put("id", String.valueOf(id));
                return params;
            }
        };

        /*************************************************************************
         * Socket timeout in milliseconds
         * Number of retries
         * Backoff multiplier
         *************************************************************************/

        final int MY_SOCKET_TIMEOUT_MS = 20000; /* 20 seconds */
        // With zero retries the request is tried once and fails after the 20-second timeout, so
        // the backoff multiplier has no effect.
        final int MY_MAX_RETRIES = 0; /* 0 retries */
        final float MY_BACKOFF_MULT = 1f; /* 1x */
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS
                , MY_MAX_RETRIES, MY_BACKOFF_MULT));

        Connection.getInstance(ProgramsDetails.this).getRequestQueue().add(request);

    }

    private void titleLayoutPosition() {
        findViewById(R.id.programs_details_title_cardView).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the body runs once; setting the cover's layout params
                        // below triggers another layout pass that would otherwise call it again.
                        findViewById(R.id.programs_details_title_cardView).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        int height = findViewById(R.id.programs_details_title_cardView).getMeasuredHeight();

                        RelativeLayout.LayoutParams lp =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        (int) getResources().getDimension(R.dimen.video_item_height_big));

                        // New params replace the cover's own: full width, a fixed height from
                        // video_item_height_big and a bottom margin of half the title card, so a
                        // card measured at 180 px gives a 90 px margin.
                        lp.setMargins(0, 0, 0, height / 2);
                        coverIV.setLayoutParams(lp);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        if (v == youtubeIV) {
            Intent intent = new Intent(ProgramsDetails.this, VideosList.class);
            intent.putExtra("title", title);
            // The playlist id goes under "id" and the title under "title", the keys VideosList
            // reads with getStringExtra.
            intent.putExtra("id", youtubePlaylistID);
            startActivity(intent);

        } else if (v == shareIV) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The share text has three lines: the shown title, the share URL and a fixed label,
            // joined with the platform line separator.
            String shareBody = titleTV.getText() + System.getProperty("line.separator") + shareURL
                    + System.getProperty("line.separator") + "[ عبر تطبيق: يمن شباب ]";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "مشاركة بواسطة:"));

        }
    }

    /****************************************************************************
     * This method is to reload the page
     ****************************************************************************/

    public void reload() {
        // Each tap on retry shows the loading view, hides the connection view and repeats the
        // request with the same id.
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
