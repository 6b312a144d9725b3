/*
 * Tests the home screen: picking photos for the collage, opening the album, the related-apps list
 * passed in the moreApps extra, and the native ad slot. start launches MainActivity with the
 * intent given. The related-apps test serves one logo from a local stub server, so Picasso loads a
 * real image. The native ad test writes native_ad_provider to shared preferences before each
 * launch.
 */
package com.ixvivio.mixer.activities;

import static com.ixvivio.mixer.TestSupport.photo;
import static com.ixvivio.mixer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.models.AlbumItem;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void chosenPicturesOpenTheCollageWithBothPhotos() throws Exception {
        MainActivity main = start(new Intent());
        main.findViewById(R.id.pickPhotos).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picker must ask for images and allow several at once.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Multiple picks come back in ClipData rather than in the intent's data, so the result
        // holds two file URIs that way.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo("one.jpg", Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("two.jpg", Color.BLUE))));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chosen);
        Intent collage = shadowOf(main).getNextStartedActivity();
        assertEquals(CollegeActivity.class.getName(), collage.getComponent().getClassName());
        // Both choices must reach the editor as paths, and the editor built from that intent must
        // load both.
        assertEquals(2, collage.getStringArrayListExtra("KEY_DATA_RESULT").size());
        CollegeActivity editor = Robolectric.buildActivity(CollegeActivity.class, collage).setup().get();
        waitFor(() -> editor.collageView.getCountImage() == 2);

        main.findViewById(R.id.openAlbum).performClick();
        assertEquals(ViewAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relatedAppsShowTitleAndLogoAndOpenTheirUrl() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        HttpServer server = ConfigServer.start(0);
        ArrayList<AlbumItem> apps = new ArrayList<>();
        apps.add(new AlbumItem("Photo Frames", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app1.png", "https://example.com/frames"));
        // This logo can't be loaded, but its row must still appear and respond to taps.
        apps.add(new AlbumItem("Sticker Studio", "missing.png", "https://example.com/stickers"));
        try {
            MainActivity main = start(new Intent().putParcelableArrayListExtra("moreApps", apps));
            RecyclerView list = main.findViewById(R.id.relatedApps);
            waitFor(() -> list.getChildCount() == 2);
            View row = list.getChildAt(0);
            assertEquals("Photo Frames", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
            ImageView logo = row.findViewById(R.id.thumbnail);
            // The logo is the server's teal circle, no longer the grey placeholder.
            waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(32, 32) == Color.rgb(0, 150, 136));

            list.getChildAt(1).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Tapping a row opens that app's URL with ACTION_VIEW.
            assertEquals("https://example.com/stickers", view.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nativeAdReplacesThePlaceholderForEitherProvider() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        for (int provider = 1; provider <= 2; provider++) {
            // apply writes to disk later, but the in-memory preferences change at once, before the
            // launch below reads them.
            context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE).edit().putInt("native_ad_provider", provider).apply();
            ArrayList<AlbumItem> apps = new ArrayList<>();
            apps.add(new AlbumItem("Photo Frames", "missing.png", "https://example.com/frames"));
            MainActivity main = start(new Intent().putParcelableArrayListExtra("moreApps", apps));
            ViewGroup container = main.findViewById(R.id.nativeAdContainer);
            // Provider 1 expects Google's native ad view and provider 2 Facebook's.
            Class<?> adView = provider == 1 ? UnifiedNativeAdView.class : NativeAdLayout.class;
            // The ad view is expected as the container's last child once loaded.
            waitFor(() -> adView.isInstance(container.getChildAt(container.getChildCount() - 1)));
            View placeholder = main.findViewById(R.id.nativeAdPlaceholder);
            // The placeholder may be either removed or hidden.
            assertTrue(placeholder == null || placeholder.getVisibility() == View.GONE);
            // The ad keeps its own height: the related apps still show their row below it.
            RecyclerView list = main.findViewById(R.id.relatedApps);
            waitFor(() -> list.getChildCount() == 1 && list.getHeight() > 0);
        }
    }
}
