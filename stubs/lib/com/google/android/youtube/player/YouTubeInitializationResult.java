// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served here): why
// a player could not start. The stand-in's initialize() always succeeds, so none is ever reported;
// no error here can be fixed by the user (there is no YouTube app to install or update).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
