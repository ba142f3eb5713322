/*
 * Plays Main's radio screen and checks each click of its single play/stop button. It checks the
 * look (animation, icon tint), toasts, the notification count, RadioManager state and the number
 * of live Timer threads. setUp resets RadioManager's static singleton and binds RadioPlayerService
 * by hand through hostRadio. It then registers the stream with ShadowMediaPlayer, stores URL_API
 * and URL_RADIO, opens the screen, and waits until the manager holds its service. Tests that need
 * another URL_RADIO commit it after the screen is built and before the first click.
 */
package net.telreren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import net.telreren.Host;
import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.radio.RadioManager;
import net.telreren.radio.RadioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {
    /**
     * Kept so tests can walk the activity through pause, stop, restart and destroy.
     */
    private ActivityController<Main> controller;
    /**
     * button is the one play/stop control; gif and icon are what looks() reads to tell playing
     * from idle.
     */
    private View button;
    private GifImageView gif;
    private ImageView icon;

    /** A fresh radio manager, and the playback service bound as Android would bind it. */
    public static void hostRadio() throws Exception {
        Field instance = RadioManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // RadioManager keeps a static instance; nulling it by reflection makes RadioManager.with
        // build a new one per test, so no bound service carries over from an earlier test in the
        // same JVM.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start services on bindService; this registers the binder of a
        // set-up RadioPlayerService so a bind to that component receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayerService.class),
                Robolectric.setupService(RadioPlayerService.class).onBind(null));
    }

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        hostRadio();
        String stream = Host.API + "media/radio.wav";
        // ShadowMediaPlayer needs MediaInfo for this exact data source to prepare it; 600000 is
        // the duration in ms and 0 the preparation delay, so preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Constant.PREFERENCES_EDITOR.putString("URL_API", Host.API).putString("URL_RADIO", stream).commit();
        controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // displayView(7) brings up the screen whose radio views are looked up next; pending
        // transactions are run first so findViewById finds them.
        main.displayView(7);
        main.getSupportFragmentManager().executePendingTransactions();
        button = main.findViewById(R.id.radio_playing);
        gif = main.findViewById(R.id.radio_icon_animation);
        icon = main.findViewById(R.id.radio_icon);
        // Clicks only act once the manager is bound, so setUp waits for getmService to become
        // non-null.
        Host.loopUntil(() -> RadioManager.with(main).getmService() != null);
    }

    /**
     * Counts every notification the app has posted; playing is expected to post one and stopping
     * to remove it.
     */
    private static int notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /** The playing look (animation shown and running, icon grey) or the idle one. */
    private boolean looks(boolean playing) {
        // Playing means the gif is VISIBLE with its GifDrawable running and the icon filtered with
        // lightGray in SRC_ATOP; idle means INVISIBLE, stopped and colorPrimary.
        int tint = ContextCompat.getColor(icon.getContext(), playing ? R.color.lightGray : R.color.colorPrimary);
        return gif.getVisibility() == (playing ? View.VISIBLE : View.INVISIBLE)
                && ((GifDrawable) gif.getDrawable()).isRunning() == playing
                && new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP).equals(icon.getColorFilter());
    }

    private static long timers() {
        // java.util.Timer names its thread "Timer-" plus a number by default, so this counts the
        // running timers, which the test uses to see the screen's polling start and end.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void playStopAndPlayAgain() throws Exception {
        // Taken before any click so later counts are relative to timers already running.
        long timersBefore = timers();
        button.performClick();
        // Checked right after the click with no looping, so the toast must be shown within the
        // click itself.
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        Host.loopUntil(() -> looks(true));
        assertTrue(looks(true));
        assertEquals(1, notifications());

        button.performClick();
        // Stop is checked without waiting: the look, the notification and isPlaying must all
        // change within the click.
        assertTrue(looks(false));
        assertEquals(0, notifications());
        assertFalse(RadioManager.with(icon.getContext()).isPlaying());

        button.performClick();
        Host.loopUntil(() -> looks(true));
        assertTrue(looks(true));
        // one look poll at a time, and none once the screen is gone
        Host.loopUntil(() -> timers() == timersBefore + 1);
        assertEquals(timersBefore + 1, timers());
        // Tearing the activity down must end the remaining timer, which brings the count back to
        // timersBefore.
        controller.pause().stop().destroy();
        Host.loopUntil(() -> timers() == timersBefore);
        assertEquals(timersBefore, timers());
    }

    @Test
    public void screenBackFromTheBackgroundFollowsThePlayer() throws Exception {
        // Sends the screen through the background and back before the first click, so the resumed
        // screen must still pick up playback.
        controller.pause().stop().restart().resume();
        button.performClick();
        Host.loopUntil(() -> looks(true));
        assertTrue(looks(true));
    }

    @Test
    public void playlistLinkPlaysTheStreamItLists() throws Exception {
        File playlist = File.createTempFile("radio", ".m3u");
        playlist.deleteOnExit();
        // The playlist holds the header line and one entry, the same URL registered with
        // ShadowMediaPlayer in setUp, so playing it only works if the entry is read out of the
        // file.
        Files.write(playlist.toPath(), ("#EXTM3U\n" + Host.API + "media/radio.wav\n").getBytes());
        // toURI gives a file: URL, so the playlist is read from disk rather than from the server.
        Constant.PREFERENCES_EDITOR.putString("URL_RADIO", playlist.toURI().toString()).commit();
        button.performClick();
        Host.loopUntil(() -> looks(true));
        assertTrue(looks(true));
    }

    @Test
    public void unplayableStreamReportsError() throws Exception {
        Constant.PREFERENCES_EDITOR.putString("URL_RADIO", Host.API + "media/none.wav").commit();
        button.performClick();
        // The error toast arrives later, so the test waits for its text. Afterwards nothing plays,
        // no notification remains and the animation stays INVISIBLE.
        Host.loopUntil(() -> "There is a problem.!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("There is a problem.!", ShadowToast.getTextOfLatestToast());
        assertFalse(RadioManager.with(icon.getContext()).isPlaying());
        assertEquals(0, notifications());
        assertEquals(View.INVISIBLE, gif.getVisibility());
    }
}
