/*
 * Uses Robolectric to check that Splash finishes itself and starts the next screen, whether it is
 * reached through the launcher intent or through an intent that carries "type" and "id" extras.
 * next() builds Splash and waits for the intent it starts. The launcher test also checks the
 * values Splash leaves in Constant.PREFERENCES. The other test checks which detail screen each
 * type code opens.
 */
package net.telreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.telreren.articles.ArticlesDetails;
import net.telreren.constant.Constant;
import net.telreren.images.ImagesDetails;
import net.telreren.news.NewsDetails;
import net.telreren.programs.ProgramsDetails;
import net.telreren.videos.VideoDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.createProviders();
    }

    /** Runs Splash with the intent and returns the screen it opens. */
    private static Intent next(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        // A one-slot array lets the lambda below store the intent it finds, because a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls while the main looper runs, so a start that comes only after queued work is still
        // caught rather than missed by a single read.
        Host.loopUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void launcherStoresConfigurationAndOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        assertEquals(Main.class.getName(), next(launch).getComponent().getClassName());
        // URL_API must equal the server base, and the media URLs below are that base plus a path,
        // e.g. Host.API + "media/radio.wav".
        assertEquals(Host.API, Constant.PREFERENCES.getString("URL_API", ""));
        assertEquals("info@example.org", Constant.PREFERENCES.getString("EMAIL", ""));
        assertEquals("https://fb.example.org/telreren", Constant.PREFERENCES.getString("URL_FACEBOOK", ""));
        assertEquals(Host.API + "media/radio.wav", Constant.PREFERENCES.getString("URL_RADIO", ""));
        assertEquals(Host.API + "media/live.wav", Constant.PREFERENCES.getString("URL_LIVE_URL", ""));
    }

    @Test
    public void notificationCodesOpenTheirDetailScreens() throws Exception {
        Class<?>[] screens = {NewsDetails.class, ArticlesDetails.class, VideoDetails.class,
                ProgramsDetails.class, ImagesDetails.class, ImagesDetails.class};
        // Codes 7 and 5 both expect ImagesDetails. Each round sends a distinct id, 40 + i (e.g. 44
        // for code 7), to prove that the id extra is passed on to the opened screen.
        int[] codes = {0, 1, 2, 3, 7, 5};
        for (int i = 0; i < codes.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Splash.class)
                    .putExtra("type", codes[i]).putExtra("id", 40 + i);
            Intent opened = next(intent);
            assertEquals("code " + codes[i], screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(40 + i, opened.getIntExtra("id", 0));
        }
    }
}
