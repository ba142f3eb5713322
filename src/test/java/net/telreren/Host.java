package net.telreren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.telreren.fragments.CategoryFragment;
import net.telreren.utils.Connection;

import org.robolectric.RuntimeEnvironment;

/**
 * What the host does for the app here: the content providers created at start, the API stand-in
 * server on this machine, the YouTube Data API address routed to it, and the main looper run while
 * the network works.
 */
public final class Host {

    public static final String API = "http://127.0.0.1:8089/";

    private Host() {
    }

    /** Starts stubs/server/ApiServer unless one already listens on the default port. */
    public static synchronized void startServer() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 8089)) {
            // already running
        } catch (IOException notRunning) {
            Class.forName("ApiServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        try {
            // VideosList names the YouTube Data API's fixed address: send it to the stand-in.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!"www.googleapis.com".equals(url.getHost())) throw new IOException("no network: " + url);
                    return new URL(API.substring(0, API.length() - 1) + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set once for the whole JVM
        }
    }

    /** Creates the manifest's content providers, as Android does when the app starts. */
    public static void createProviders() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(info.authority).release();
        }
    }

    /** Stops the app's request queue, so that replies come only once it is started again. */
    public static RequestQueue holdRequests() {
        RequestQueue queue = Connection.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop();
        return queue;
    }

    /** Runs the main looper for a second of real time, long enough for a local reply. */
    public static void loopASecond() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        loopUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until done holds, 15 s at most. */
    public static void loopUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The laid-out row at position of the screen's list: Main's category screen, or the activity's
     * own R.id.recyclerView; null until it is there.
     */
    public static RecyclerView.ViewHolder row(Activity activity, int position) {
        View root = activity.getWindow().getDecorView();
        if (activity instanceof Main) {
            Fragment f = ((Main) activity).getSupportFragmentManager().findFragmentById(R.id.main_viewpager);
            if (!(f instanceof CategoryFragment)) return null;
            root = f.getView();
        }
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }
}
