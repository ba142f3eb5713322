/*
 * Static helpers for activities and fragments: a connectivity check, click handlers that open a
 * URL in a browser, finish the activity or share text, a status panel that shows a no-internet or
 * no-content message and hides the loading view, and a row of page indicator dots sized by screen
 * density. Each helper finds its views by fixed resource IDs, so the calling layout must contain
 * them.
 */
package net.telreren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telreren.R;

public class Functions {

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in CONNECTED
     * state; a missing service, a null list or no connected network all give false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The URL is only parsed when the view is clicked, and this replaces any click listener
     * already set on the view; ACTION_VIEW lets the system pick the app that handles the link.
     */
    public static void openURLUsingBrowser(final AppCompatActivity activity, View view, final String URL) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URL));
                activity.startActivity(i);
            }
        });
    }

    /**
     * boolValues[0] shows or hides the panel and must be present; an optional boolValues[1] picks
     * the message and icon, true for no content and false for no internet. The loading view is
     * hidden in every case. Example: connection(activity, true, false) shows the panel with the
     * no-internet text and icon, while connection(activity, false) hides it and leaves its text
     * unchanged.
     */
    public static void connection(Activity activity, boolean... boolValues) {

        View layout = activity.findViewById(R.id.connection);
        TextView text = (TextView) activity.findViewById(R.id.connection_text);
        ImageView imageView = (ImageView) activity.findViewById(R.id.connection_icon);
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        layout.setVisibility(boolValues[0] ? View.VISIBLE : View.GONE);
        if (boolValues.length > 1) {
            text.setText(activity.getString(boolValues[1] ? R.string.connection_content : R.string.connection_internet));
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, boolValues[1] ? R.drawable.ic_no_content : R.drawable.ic_no_internet));
        }
    }

    /**
     * Same as the Activity version, but views are found under the given root view and strings and
     * drawables come from context.
     */
    public static void connection(View view, Context context, boolean... boolValues) {

        View layout = view.findViewById(R.id.connection);
        TextView text = (TextView) view.findViewById(R.id.connection_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.connection_icon);
        view.findViewById(R.id.loading).setVisibility(View.GONE);
        layout.setVisibility(boolValues[0] ? View.VISIBLE : View.GONE);
        if (boolValues.length > 1) {
            text.setText(context.getString(boolValues[1] ? R.string.connection_content : R.string.connection_internet));
            imageView.setImageDrawable(ContextCompat.getDrawable(context, boolValues[1] ? R.drawable.ic_no_content : R.drawable.ic_no_internet));
        }
    }

    /**
     * Rebuilds the indicator row with one dot per image, then gives the dot at currentPage the
     * selected background. Sizes are in dp: at density 2.0 each dot is 16 by 16 pixels with
     * 5-pixel side margins. currentPage must be below bufferImagesLength when that length is
     * positive.
     */
    public static void addBottomDots(Context context, int currentPage, LinearLayout dotsLayout, int bufferImagesLength) {
        ScreenSize screenSize = new ScreenSize();
        screenSize.screenSize(context);
        View[] dots = new View[bufferImagesLength];

        // Clearing first means that repeated calls, such as one on each page change, do not stack
        // up extra dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * screenSize.density),
                    (int) (8 * screenSize.density));
            lp.setMargins((int) (2.5 * screenSize.density), 0, (int) (2.5 * screenSize.density), 0);
            dots[i].setLayoutParams(lp);
            dots[i].setBackground(ContextCompat.getDrawable(context, R.drawable.slider_indicator_background));
            dotsLayout.addView(dots[i]);
        }

        // With zero images the row stays empty, and this check avoids indexing an empty array.
        if (dots.length > 0) {
            dots[currentPage].setBackground(ContextCompat.getDrawable(context, R.drawable.slider_indicator_background_selected));
        }
    }

    /**
     * Turns the toolbar's right image into a back control that finishes the activity.
     */
    public static void setupFinishButton(final Activity activity) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.toolbar_rightImageView);
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.toolbar_back));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * params[0] and params[1] are joined with the platform line separator and followed by a fixed
     * Arabic attribution line. At least two params are needed, and a shortfall only fails when the
     * button is clicked.
     */
    public static void setupShareButton(final Activity activity, final String... params) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.toolbar_leftImageView);
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.toolbar_share));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, params[0] + System.getProperty("line.separator") +
                        params[1] + System.getProperty("line.separator") + "[ عبر تطبيق: واحة الأخبار ]");
                // A chooser with a fixed Arabic title is shown, rather than sending the text
                // straight to a default app.
                activity.startActivity(Intent.createChooser(sharingIntent, "مشاركة بواسطة:"));
            }
        });
    }
}
