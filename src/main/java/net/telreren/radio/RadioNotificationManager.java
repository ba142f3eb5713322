/*
 * Builds and posts the single ongoing radio notification for RadioPlayerService.
 * updateNotification stores the title, track text and art, and the next startNotification uses
 * them; the service calls startNotification once playback is prepared. While enabled is false,
 * nothing is posted.
 */
package net.telreren.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.telreren.R;

/**
 * The notification shown while the radio plays.
 */
public class RadioNotificationManager {

    /**
     * One fixed id, so each notify replaces the previous notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "radio";
    private final RadioPlayerService mService;
    private final NotificationManager mNotificationManager;
    private boolean enabled = true;
    private String radioName, trackName;
    private Bitmap art;

    RadioNotificationManager(RadioPlayerService service) {
        mService = service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        radioName = service.getString(R.string.menu_7_radio);
        // Notification channels exist only from Android O, and low importance posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, radioName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) cancel();
    }

    void startNotification() {
        if (!enabled) return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_radio)
                .setContentTitle(radioName)
                .setContentText(trackName)
                .setLargeIcon(art)
                .setOngoing(true);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    void updateNotification(String radioName, String trackName, int artResource, Bitmap artBitmap) {
        this.radioName = radioName;
        this.trackName = trackName;
        // A supplied bitmap takes precedence over the resource id; RadioManager passes 0 as the
        // resource when it supplies a bitmap.
        art = artBitmap != null ? artBitmap : BitmapFactory.decodeResource(mService.getResources(), artResource);
        // When nothing is playing, the values are only stored, and they appear on the next start.
        if (mService.isPlaying()) startNotification();
    }

    void cancel() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Removes the notification and stops the radio.
     */
    public void stopNotification() {
        mService.stop();
    }
}
