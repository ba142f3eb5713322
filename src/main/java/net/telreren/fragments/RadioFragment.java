/*
 * Shows the radio screen: one button starts or stops a stream through RadioManager, and an icon
 * plus a GIF animation show whether it plays. The fragment registers as a RadioListener in onStart
 * and unregisters in onStop and onDestroy, so callbacks arrive only while it is started. Start and
 * stop callbacks do not set the look directly; each replaces the shared Timer with one that checks
 * isPlaying() on the UI thread every 3000 ms. It also sets the page title and points the toolbar's
 * left button at Main.live().
 */
package net.telreren.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.telreren.Main;
import net.telreren.R;
import net.telreren.constant.Constant;
import net.telreren.radio.RadioListener;
import net.telreren.radio.RadioManager;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RadioFragment extends Fragment implements RadioListener {

    /**
     * Taken from gifImageView in initializeUIElements, so it is the drawable the layout set;
     * enablePlaying stops it and enableStopping starts it.
     */
    GifDrawable gifDrawable;
    GifImageView gifImageView;
    RadioManager mRadioManager;
    ImageView icon;
    private View view;
    /**
     * Saved in onCreateView and used for colours and for runOnUiThread from timer threads, which
     * cannot call getActivity() on the UI thread's behalf.
     */
    private Activity activity;
    /** Polls for the look after the last start or stop; the one before it is cancelled. */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.radio, container, false);
        activity = getActivity();
        setupTitle();
        // Must be set before initializeUIElements, whose click listener reads it, and before
        // onStart, which registers with it.
        mRadioManager = RadioManager.with(getActivity());
        initializeUIElements();
        return view;
    }

    private void setupTitle() {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.menu_7_radio));

        final ImageView thumb = (ImageView) view.findViewById(R.id.title_thumb);
        thumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_radio));

        // The toolbar button is in the activity's layout, not this fragment's view, so it is found
        // through getActivity() and keeps the click listener of whichever screen ran its
        // setupTitle last.
        ImageView leftImageView = (ImageView) getActivity().findViewById(R.id.toolbar_leftImageView);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_live));
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) getActivity()).live();
            }
        });
    }

    /* --------------------------------- Radio ----------------------------------- */

    private void initializeUIElements() {
        icon = (ImageView) view.findViewById(R.id.radio_icon);
        gifImageView = (GifImageView) view.findViewById(R.id.radio_icon_animation);
        // The cast needs the layout to give the GifImageView a GifDrawable; any other drawable
        // type throws ClassCastException here.
        gifDrawable = (GifDrawable) gifImageView.getDrawable();

        view.findViewById(R.id.radio_playing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a tap stops the notification through the service and applies the
                // idle look at once rather than waiting for a timer tick; otherwise it starts the
                // stream from the URL_RADIO preference, or from an empty string if that key is
                // absent.
                if (mRadioManager.isPlaying()) {
                    mRadioManager.getmService().getmNotificationManager().stopNotification();
                    enablePlaying();
                } else {
                    mRadioManager.startRadio(Constant.PREFERENCES.getString("URL_RADIO", ""));
                }
            }
        });
    }

    /**
     * Idle look: hides the animation, tints the icon colorPrimary and stops the GIF; it is shown
     * whenever nothing plays.
     */
    private void enablePlaying() {
        gifImageView.setVisibility(View.INVISIBLE);
        icon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
        gifDrawable.stop();
    }

    /**
     * Playing look: shows and starts the animation and greys the icon with lightGray.
     */
    private void enableStopping() {
        gifImageView.setVisibility(View.VISIBLE);
        icon.setColorFilter(ContextCompat.getColor(activity, R.color.lightGray));
        gifDrawable.start();
    }

    @Override
    public void onRadioLoading() {
        Toast.makeText(getContext(), "Loading...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRadioConnected() {
    }

    @Override
    public void onRadioStarted() {

        // Each call replaces the Timer with a new one that runs now and then every 3000 ms. The
        // playing look is applied only once isPlaying() returns true.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRadioManager.isPlaying()) {
                            enableStopping();
                        }
                    }
                });
            }
        }, 0, 3000);
    }

    @Override
    public void onRadioStopped() {

        // Mirror of onRadioStarted: the idle look is applied once isPlaying() returns false,
        // checked now and every 3000 ms until another start or stop replaces the timer or
        // onDestroy cancels it.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mRadioManager.isPlaying()) {
                            enablePlaying();
                        }
                    }
                });
            }
        }, 0, 3000);
    }

    @Override
    public void onMetaDataReceived(String key, String value) {
    }

    @Override
    public void onError() {
        Toast.makeText(getContext(), "There is a problem.!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers and connects on every start, as onStop removes the listener.
        mRadioManager.registerListener(this);
        mRadioManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the listener is removed here; a running timer keeps polling until onDestroy cancels
        // it.
        RadioManager.with(getActivity()).unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RadioManager.with(getActivity()).unregisterListener(this);
        // Cancelling ends the polling, so no further task posts view changes after the fragment is
        // destroyed.
        if (timer != null) timer.cancel();
    }
}
