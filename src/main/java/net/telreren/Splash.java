/*
 * Runs at launch to refresh server settings before any screen shows. It first fetches Firebase
 * Remote Config to learn the API base address and stores that in the shared preferences. Then it
 * posts to that server's configurations endpoint and saves the returned social, email and stream
 * links. When that call ends, whether it succeeded or failed, openActivity routes to Main or, for
 * a notification launch, to the detail screen for its type. If the Remote Config fetch fails, the
 * server call is skipped and Main opens after four seconds.
 */
package net.telreren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import net.telreren.articles.ArticlesDetails;
import net.telreren.constant.Constant;
import net.telreren.images.ImagesDetails;
import net.telreren.news.NewsDetails;
import net.telreren.programs.ProgramsDetails;
import net.telreren.utils.Connection;
import net.telreren.videos.VideoDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Extras set by the notification handler; -1 means the app was opened normally.
     */
    int notificationType, notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        notificationType = getIntent().getIntExtra("type", -1);
        notificationId = getIntent().getIntExtra("id", -1);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Cached values younger than 3600 seconds are reused instead of contacting the server.
        firebaseRemoteConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The fetched values are activated first, so the link read here is the new one.
                    // apply() updates the in-memory preferences at once, so fetchData below reads
                    // this value.
                    firebaseRemoteConfig.activateFetched();
                    Constant.PREFERENCES_EDITOR.putString("URL_API", firebaseRemoteConfig.getString("api_link"));
                    Constant.PREFERENCES_EDITOR.apply();
                    fetchData();
                } else
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Splash.this, Main.class));
                            finish();
                        }
                    }, 4000);
            }
        });
    }

    private void fetchData(){
        Log.e("url", Constant.PREFERENCES.getString("URL_API", ""));
        // The endpoint name is appended directly to the stored base address, so that value needs
        // its own trailing slash.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PREFERENCES.getString("URL_API", "") + "configurations.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Fields are read from the nested success object. A missing key throws and
                    // skips apply(), and puts already made stay pending on the shared editor.
                    JSONObject mainJSONObject = new JSONObject(response).getJSONObject("success");
                    Constant.PREFERENCES_EDITOR.putString("URL_FACEBOOK", mainJSONObject.getString("site_facebook"));
                    Constant.PREFERENCES_EDITOR.putString("URL_TWITTER", mainJSONObject.getString("site_twitter"));
                    Constant.PREFERENCES_EDITOR.putString("URL_YOUTUBE", mainJSONObject.getString("site_youtube"));
                    Constant.PREFERENCES_EDITOR.putString("URL_GOOGLE_PLUS", mainJSONObject.getString("site_googleplus"));
                    Constant.PREFERENCES_EDITOR.putString("EMAIL", mainJSONObject.getString("site_email"));
                    Constant.PREFERENCES_EDITOR.putString("URL_INSTAGRAM", mainJSONObject.getString("site_instagram"));
                    Constant.PREFERENCES_EDITOR.putString("URL_TELEGRAM", mainJSONObject.getString("site_telegram"));
                    Constant.PREFERENCES_EDITOR.putString("URL_LIVE", mainJSONObject.getString("site_live_stream"));
                    Constant.PREFERENCES_EDITOR.putString("URL_LIVE_URL", mainJSONObject.getString("site_live_stream_url"));
                    Constant.PREFERENCES_EDITOR.putString("URL_RADIO", mainJSONObject.getString("site_radio_live_stream"));
                    Constant.PREFERENCES_EDITOR.apply();
                    openActivity();

                } catch (JSONException jsonEx) {
                    Log.e("MainException", "" + jsonEx);
                    openActivity();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "" + error);
                // Network errors also continue to the next screen, so the splash never stalls on
                // the server.
                openActivity();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters in the POST body; the only parameter is action=get_one.
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_one");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        Connection.getInstance(this).getRequestQueue().add(stringRequest);
        // A 20000 ms timeout with zero retries and a backoff multiplier of 1.0, so only one
        // attempt is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    private void openActivity(){
        Intent intent ;
        if (notificationType == -1)
            intent = new Intent(this, Main.class);
        else{
            // News, articles, programs and videos get their own detail screens; any other type,
            // images included, falls through to ImagesDetails.
            if (notificationType == Constant.CATEGORY_VIEW_NEWS)
                intent = new Intent(this, NewsDetails.class);
            else if (notificationType == Constant.CATEGORY_VIEW_ARTICLES)
                intent = new Intent(this, ArticlesDetails.class);
            else if (notificationType == Constant.CATEGORY_VIEW_PROGRAMS)
                intent = new Intent(this, ProgramsDetails.class);
            else if (notificationType == Constant.CATEGORY_VIEW_VIDEOS)
                intent = new Intent(this, VideoDetails.class);

            else
                intent = new Intent(this, ImagesDetails.class);

            // Only the detail screens receive the notification's id; a notification without an id
            // passes -1.
            intent.putExtra("id", notificationId);
        }
        startActivity(intent);
        // Finishing removes the splash, so pressing back on the next screen does not return here.
        finish();
    }
}
