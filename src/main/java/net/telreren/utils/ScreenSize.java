/*
 * Holds display metrics read from a Context; the fields keep their defaults until screenSize is
 * called.
 */
package net.telreren.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSize {
    public DisplayMetrics displaymetrics;
    public float density;
    public int width;

    public void screenSize(Context context) {
        displaymetrics = context.getResources().getDisplayMetrics();
        density = context.getResources().getDisplayMetrics().density;
        // Width in dp: 1080 pixels at density 3.0 gives 360, and the cast drops any fraction.
        width = (int) (displaymetrics.widthPixels / density);
    }
}
