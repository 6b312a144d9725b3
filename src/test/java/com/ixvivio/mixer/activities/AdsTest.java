/*
 * Robolectric tests that launch the editor, sticker and album screens with ad choices written into
 * shared preferences, then check the banners shown, the analytics events logged, and when
 * interstitials hold back the next screen. Before each scenario, freshProcess clears AdManager's
 * static fields through reflection so ad counting restarts. The start helper saves the banner
 * provider, interstitial provider and ad count, launches the screen and drains the main looper.
 * The act helper taps save or more stickers and checks whether the next screen opens at once or
 * only after waitFor sees it start.
 */
package com.ixvivio.mixer.activities;

import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.managers.AdManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {

    /**
     * Also called inside the test loops, because each provider and action pair must count taps
     * from zero, as a new process would.
     */
    @Before
    public void freshProcess() throws Exception {
        set("instance", null);
        set("counter", 0);
    }

    /**
     * Passes null as the target because both fields are static; Field.set would throw on an
     * instance field given a null target.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Activity start(Class<? extends Activity> screen, int banner, int interstitial, int adCount)
            throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so onCreate of the screen built next already sees the three
        // values.
        app.getSharedPreferences("QuickFrameShared", 0).edit().putInt("banner_ad_provider", banner)
                .putInt("interstitial_ad_provider", interstitial).putInt("ad_count", adCount).commit();
        // An empty photo list is enough: every screen here only needs the extra to be present.
        Intent intent = new Intent(app, screen).putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains work posted during setup, so banner views are attached and laid out before the
        // caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The match must be exact, so any change to the event name or bundle layout makes the lookup
     * return false.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.equals("logEvent select_content Bundle[{select_content=" + event + "}]"));
    }

    @Test
    public void bannerByProviderOnEachScreenAndCreateEventLogged() throws Exception {
        // Indexed by provider number: 0 means no banner, 1 expects the Google AdView and 2 the
        // Facebook AdView.
        Class<?>[] banners = {null, com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class};
        Object[][] screens = {{CollegeActivity.class, "CollegeActivity Create"},
                {StickersActivity.class, "StickersActivity Create"},
                {ViewAlbumActivity.class, "ViewAlbum Activity onCreate"}};
        for (Object[] screen : screens) {
            for (int provider = 0; provider < 3; provider++) {
                // Clears the log so the event check below can only pass on this launch's own log
                // line.
                ShadowLog.clear();
                Activity activity = start((Class<? extends Activity>) screen[0], provider, 0, 2);
                ViewGroup container = activity.findViewById(R.id.banner_ad_container);
                String where = screen[1] + " provider " + provider;
                // Provider 0 must leave the container empty; 1 or 2 must add exactly one child.
                assertEquals(where, provider == 0 ? 0 : 1, container.getChildCount());
                if (provider > 0) {
                    assertEquals(where, banners[provider], container.getChildAt(0).getClass());
                    // A positive height shows the banner was laid out, not merely added.
                    assertTrue(where, container.getChildAt(0).getHeight() > 0);
                }
                assertTrue(where, logged((String) screen[1]));
            }
        }
    }

    /**
     * save true chooses the menu save action, false the more stickers button. When ad is true,
     * nothing may start at once; the target only starts after the interstitial closes. In both
     * cases exactly one activity must start, and it must be the expected screen.
     */
    private static void act(Activity activity, boolean save, boolean ad) throws Exception {
        if (save) {
            shadowOf(activity).clickMenuItem(R.id.action_name);
        } else {
            activity.findViewById(R.id.more_stickers).performClick();
        }
        if (ad) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals((save ? PreviewActivity.class : StickersActivity.class).getName(),
                next.getComponent().getClassName());
        // Only a save must name a non-empty saved file; the sticker path skips this check.
        assertTrue(!save || new File(next.getStringExtra("filepath")).length() > 0);
        // A second started activity would mean the action ran twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With ad_count 2, taps 1 and 2 open their screens at once and tap 3 waits for the ad. The
     * check runs for both interstitial providers and both actions.
     */
    @Test
    public void thirdActionOpensOnlyAfterTheInterstitialCloses() throws Exception {
        for (int provider = 1; provider < 3; provider++) {
            for (boolean save : new boolean[] {false, true}) {
                freshProcess();
                Activity activity = start(CollegeActivity.class, 0, provider, 2);
                // Opening the sticker panel shows the more_stickers button that act taps.
                activity.findViewById(R.id.stickerClick).performClick();
                assertTrue(activity.findViewById(R.id.more_stickers).isShown());
                for (int tap = 1; tap <= 3; tap++) {
                    act(activity, save, tap == 3);
                }
            }
        }
    }

    /**
     * With ad_count 1, every second action shows an ad. The order stickers, stickers, save, save
     * proves that the ad replays its own action (save after a save) rather than the one before it.
     */
    @Test
    public void adCountIsReadAndEachAdReplaysItsOwnAction() throws Exception {
        for (int provider = 1; provider < 3; provider++) {
            freshProcess();
            Activity activity = start(CollegeActivity.class, 0, provider, 1);
            act(activity, false, false);
            act(activity, false, true);
            act(activity, true, false);
            act(activity, true, true);
        }
    }

    @Test
    public void offlineNoAdsAndActionsRunAtOnce() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: ads must be skipped even though providers are set.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity activity = start(CollegeActivity.class, 1, 1, 0);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_ad_container)).getChildCount());
        act(activity, false, false);
        act(activity, true, false);
    }
}
