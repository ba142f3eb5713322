/*
 * Lazily creates one Volley RequestQueue and hands the same queue to every caller; the first
 * caller's context is used only to reach the application context.
 */
package net.telreren.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on the application context.
 */
public class Connection {

    private static Connection instance;
    private final RequestQueue requestQueue;

    private Connection(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads calling at the same moment cannot each build a queue.
     */
    public static synchronized Connection getInstance(Context context) {
        if (instance == null) {
            instance = new Connection(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
