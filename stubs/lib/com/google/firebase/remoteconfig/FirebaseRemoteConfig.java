// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config),
// which is not served here. There is no Remote Config server: fetch() completes successfully with
// no remote values, so the values in force are the defaults read from the app's XML resource. The
// Task it returns is the real one from com.google.android.gms:play-services-tasks.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    /** Values fetched and not yet activated; null when there are none. */
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context, which FirebaseInitProvider keeps when Android
     * creates it.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseInitProvider.getApplicationContext();
        if (context == null)
            throw new IllegalStateException("FirebaseInitProvider has not been created: declare it in the manifest");
        if (instance == null || instance.context != context)
            instance = new FirebaseRemoteConfig(context);
        return instance;
    }

    /** The settings carry no options here, so nothing changes. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads the defaults from an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public void setDefaults(int resourceId) {
        Map<String, String> read = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName()))
                        key = parser.nextText();
                    else if ("value".equals(parser.getName()))
                        value = parser.nextText();
                    else if ("entry".equals(parser.getName()))
                        key = value = null;
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                    read.put(key, value == null ? "" : value);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read the Remote Config defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(read);
    }

    /**
     * Completes successfully with no remote values (there is no server to ask), whatever the cache
     * expiration.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    /**
     * Makes the fetched values the ones in force; false when nothing was fetched since the last
     * activation.
     */
    public boolean activateFetched() {
        if (fetched == null)
            return false;
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    /**
     * The activated remote value, else the default, else "".
     */
    public String getString(String key) {
        if (activated.containsKey(key))
            return activated.get(key);
        if (defaults.containsKey(key))
            return defaults.get(key);
        return "";
    }
}
