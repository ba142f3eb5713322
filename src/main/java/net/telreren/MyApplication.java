/*
 * Sets up process-wide state at app start: it opens the shared preferences that other screens read
 * through Constant, then starts OneSignal push handling. A notification tap either opens its
 * launch URL in a viewer or restarts at Splash. In the Splash case it passes the notification's
 * type and id as extras, and Splash uses them to choose a detail screen.
 */
package net.telreren;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import net.telreren.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any activity touches Constant.PREFERENCES, because Splash writes to and
        // reads from it at once.
        Constant.PREFERENCES = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        Constant.PREFERENCES_EDITOR = Constant.PREFERENCES.edit();
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert).setNotificationOpenedHandler(new NotificationOpenedHandler()).disableGmsMissingPrompt(true).init();
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler
    {

        @Override
        public void notificationOpened(OSNotificationOpenResult result)
        {
            JSONObject data = result.notification.payload.additionalData;
            Intent intent ;
            if (result.notification.payload.launchURL != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.notification.payload.launchURL));
            } else {
                intent  = new Intent(getApplicationContext(), Splash.class);
                if (data != null) {
                    if (data.has("id"))
                    {
                        try {
                            int ID = data.getInt("id");
                            // A missing type throws JSONException before either extra is added, so
                            // Splash falls back to the main screen.
                            int TYPE = data.getInt("type");
                            // Server type codes 1, 4 and 5 become the app's category constants;
                            // any other code is passed on unchanged.
                            if (TYPE == 1)
                                TYPE = Constant.CATEGORY_VIEW_NEWS;
                            else if (TYPE == 4)
                                TYPE = Constant.CATEGORY_VIEW_ARTICLES;
                            else if (TYPE == 5)
                                TYPE = Constant.CATEGORY_VIEW_IMAGES;

                            intent.putExtra("type", TYPE);
                            intent.putExtra("id", ID);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Starting an activity from the Application context, outside any activity, requires
            // the new task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
