/*
 * Robolectric tests of SplashActivity's startup against local HTTP servers, with no server, and
 * with no network. When the config fetch succeeds, the activity starts MainActivity with the
 * related apps and copies ad ids and settings into the "QuickFrameShared" preferences. When it
 * fails, a toast and a retry button appear. When offline, it falls back to the cached config, or
 * to the bundled one. Each test calls useServer before building an activity, because ApiClient
 * keeps its first client. Passing runs rely on the asserted preference values read back after each
 * start.
 */
package com.ixvivio.mixer.activities;

import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.api.ApiClient;
import com.ixvivio.mixer.models.AlbumItem;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The same preferences file the activity writes; the assertions read settings back from it to
     * check what the activity stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);

    /** Points ApiClient, which keeps the client it builds first, at the server on this port. */
    private static void useServer(int port) throws Exception {
        // Both steps must run before an activity is built: the property gives the new base URL,
        // and clearing the client makes the next request build one for it.
        System.setProperty("mixer.api.url", "http://127.0.0.1:" + port + "/");
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        // The target is null because the field is static.
        client.set(null, null);
    }

    /**
     * Fails unless the started intent targets MainActivity; then returns its "moreApps" list.
     */
    private static ArrayList<AlbumItem> relatedApps(Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main.getParcelableArrayListExtra("moreApps");
    }

    @Test
    public void unreachableServerOffersRetryThatLoadsTheServersConfig() throws Exception {
        int port;
        // Binding to port 0 picks a free port, and closing the socket frees it again, so the first
        // request meets a refused connection on a port that ConfigServer can take later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        useServer(port);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.try_again);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed data from server"));
        // Nothing is started on failure, so the retry path is the only way forward.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The server starts on the same port, so the retry, which still uses the URL from
        // useServer, reaches it.
        HttpServer server = ConfigServer.start(port);
        try {
            retry.performClick();
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
        ArrayList<AlbumItem> apps = relatedApps(shadowOf(splash).getNextStartedActivity());
        assertEquals(2, apps.size());
        assertEquals("Photo Frames", apps.get(0).getTitle());
        // The expected thumbnail contains the test's port, so it cannot be a fixed string in the
        // app.
        assertEquals("http://127.0.0.1:" + port + "/files/app1.png", apps.get(0).getThumbnail());
        assertEquals("ca-app-pub-0000000000000000/1000000001", prefs.getString("admob_banner_id", null));
        assertEquals("ca-app-pub-0000000000000000/1000000002", prefs.getString("admob_native_advc_id", null));
        assertEquals("000000000000000_1000000003", prefs.getString("fb_interstitial", null));
        assertEquals(1, prefs.getInt("interstitial_ad_provider", 0));
        assertEquals(2, prefs.getInt("ad_count", 0));
        assertEquals("https://play.google.com/store/apps/developer?id=Example", prefs.getString("app_more_url", null));
        assertEquals("1.0", prefs.getString("app_version", null));
        // The raw reply is cached as app_data, and the offline test reads that key.
        assertTrue(prefs.getString("app_data", "").contains("127.0.0.1:" + port));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessageAndRetry() throws Exception {
        // A one-element array lets the handler read a status changed after the server has started,
        // since a lambda can only capture effectively final locals.
        int[] status = {200};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index", exchange -> {
            byte[] body = "{\"error\":true,\"msg\":\"Unknown package.\"}".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            useServer(server.getAddress().getPort());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> splash.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
            // The toast shows the server's msg text unchanged.
            assertEquals("Unknown package.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, splash.findViewById(R.id.loadProgressBar).getVisibility());
            assertNull(shadowOf(splash).getNextStartedActivity());

            // An error status leaves the body empty; the retry button shows all the same.
            status[0] = 500;
            // A second activity makes a second request, now answered with 500.
            SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> failed.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineUsesTheCachedConfigElseTheBundledOneAfterTwoSeconds() throws Exception {
        // A null active network is what makes the activity take its offline path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by 1900 ms, just under two seconds, with nothing started yet
        // shows that the offline start is delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ArrayList<AlbumItem> apps = relatedApps(shadowOf(splash).getNextStartedActivity());
        // With no cached app_data, the thumbnail host comes from the bundled config.
        assertEquals("https://www.api-host.example/appapi/uploads/related/app2.png", apps.get(1).getThumbnail());

        // Worked case: related_app_path "cache/" plus logo "c.png" gives the thumbnail
        // "cache/c.png" checked below, and ad_count 5 is copied into preferences.
        prefs.edit().putString("app_data", "{\"data\":{\"url\":{\"related_app_path\":\"cache/\"},"
                + "\"AppSettings\":{\"ad_count\":5,\"app_more_link\":\"m\"},\"Applications\":{\"version\":\"2\"},"
                + "\"RelatedApp\":[{\"name\":\"Cached\",\"logo\":\"c.png\",\"url\":\"u\"}]}}").apply();
        SplashActivity cached = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(cached).peekNextStartedActivity() != null);
        apps = relatedApps(shadowOf(cached).getNextStartedActivity());
        assertEquals(1, apps.size());
        assertEquals("cache/c.png", apps.get(0).getThumbnail());
        assertEquals(5, prefs.getInt("ad_count", 0));
        // Missing ids fall back to the bundled strings.
        assertEquals(context.getString(R.string.fb_banner_id), prefs.getString("fb_banner", null));
    }
}
