// Stand-in for Firebase's FirebaseInitProvider (com.google.firebase:firebase-common), which is not
// served here. As with the real SDK, the app's manifest declares it, and Android creates it before
// Application.onCreate; it keeps the application context for FirebaseRemoteConfig.getInstance().
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    private static Context applicationContext;

    /**
     * The context kept when Android created this provider, or null if the manifest does not
     * declare it.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public boolean onCreate() {
        applicationContext = getContext().getApplicationContext();
        return false;
    }

    // It serves no data.

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
