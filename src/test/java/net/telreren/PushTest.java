/*
 * Tests how opened notifications are handled: each case passes a JSON payload and an optional
 * launch URL to handleNotificationOpened, then inspects the activity intent the application
 * starts. A payload with both id and type opens Splash with a mapped type code and the id. A
 * payload missing either opens Splash with no extras, and a launch URL opens a view intent
 * instead.
 */
package net.telreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each call takes one started intent from the application's shadow, so every open is checked
     * before the next one.
     */
    private static Intent open(String data, String launchURL) throws Exception {
        OneSignal.handleNotificationOpened(data == null ? null : new JSONObject(data), launchURL);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openedNotificationStartsSplashWithTypeAndId() throws Exception {
        Intent intent = open("{\"id\":9,\"type\":1}", null);
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        // The intent is started from the application rather than an activity, which Android allows
        // only with NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(9, intent.getIntExtra("id", -1));
    }

    @Test
    public void payloadMapping() throws Exception {
        // Pairs of payload type and expected extra code: 4 becomes 1, 5 becomes 7, and 2 and 3
        // pass through, just as type 1 became 0 above.
        int[][] typeToCode = {{4, 1}, {5, 7}, {2, 2}, {3, 3}};
        for (int[] pair : typeToCode) {
            Intent intent = open("{\"id\":3,\"type\":" + pair[0] + "}", null);
            assertEquals("type " + pair[0], pair[1], intent.getIntExtra("type", -1));
            assertEquals(3, intent.getIntExtra("id", -1));
        }
        for (String noType : new String[]{"{\"id\":3}", "{\"type\":1}", null}) {
            Intent intent = open(noType, null);
            assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
            assertFalse(String.valueOf(noType), intent.hasExtra("type") || intent.hasExtra("id"));
        }
        Intent view = open("{\"id\":3,\"type\":1}", "https://example.org/n/3");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/n/3", view.getDataString());
        // No component is set, so the system chooses the app that handles the URL.
        assertNull(view.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
