/*
 * App-wide radio front end: a lazily made singleton binds RadioPlayerService and forwards play,
 * stop, notification and logging calls to the bound service. It keeps its own listener list, so
 * listeners added before binding finishes are passed to the service, and told onRadioConnected,
 * when onServiceConnected fires. Calls that use mService directly (startRadio, stopRadio and the
 * notification methods) need connect() to have finished binding first, while isPlaying and
 * unregisterListener also work with no service bound.
 */
package net.telreren.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The one radio manager of the app. It binds RadioPlayerService and hands it the listeners.
 */
public class RadioManager implements IRadioManager {

    /**
     * Made by the first with() call and never replaced; the creation check takes no lock.
     */
    private static RadioManager instance;
    private final Context mContext;
    private final List<RadioListener> mListeners = new ArrayList<>();
    private RadioPlayerService mService;
    private boolean isServiceConnected;

    /**
     * Binding is asynchronous, so this callback is the first point at which mService can be used.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((RadioPlayerService.LocalBinder) binder).getService();
            isServiceConnected = true;
            for (RadioListener listener : mListeners) {
                mService.registerListener(listener);
                listener.onRadioConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mService keeps its reference.
            isServiceConnected = false;
        }
    };

    private RadioManager(Context context) {
        // The application context is kept, so the singleton holds on to no activity, whichever
        // caller creates it.
        mContext = context.getApplicationContext();
    }

    public static RadioManager with(Context context) {
        if (instance == null) {
            instance = new RadioManager(context);
        }
        return instance;
    }

    public RadioPlayerService getmService() {
        return mService;
    }

    @Override
    public void registerListener(RadioListener listener) {
        mListeners.add(listener);
        // Before binding, the listener is only queued here and onServiceConnected passes it on
        // later. Once bound, it goes straight to the service and gets no onRadioConnected call.
        if (isServiceConnected) {
            mService.registerListener(listener);
        }
    }

    @Override
    public void unregisterListener(RadioListener listener) {
        mListeners.remove(listener);
        if (mService != null) {
            mService.unregisterListener(listener);
        }
    }

    @Override
    public void connect() {
        if (!isServiceConnected) {
            mContext.bindService(new Intent(mContext, RadioPlayerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void disconnect() {
        if (isServiceConnected) {
            mContext.unbindService(mServiceConnection);
            isServiceConnected = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    @Override
    public void startRadio(String streamUrl) {
        mService.play(streamUrl);
    }

    @Override
    public void stopRadio() {
        mService.stop();
    }

    @Override
    public void enableNotification(boolean enabled) {
        mService.getmNotificationManager().setEnabled(enabled);
    }

    @Override
    public void updateNotification(String radioName, String trackName, int artResource) {
        // The null bitmap makes the notification manager decode artResource instead.
        mService.getmNotificationManager().updateNotification(radioName, trackName, artResource, null);
    }

    @Override
    public void updateNotification(String radioName, String trackName, Bitmap artBitmap) {
        // The bitmap is not null, so it is used and the 0 resource is ignored.
        mService.getmNotificationManager().updateNotification(radioName, trackName, 0, artBitmap);
    }

    @Override
    public void setLogging(boolean enable) {
        // The flag is static, so it applies to every service instance, including one not yet
        // bound.
        RadioPlayerService.logging = enable;
    }
}
