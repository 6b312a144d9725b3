/*
 * Wires the home screen's buttons, related-app list and ad slot, and turns the photos the user
 * picks into file paths for the collage editor. Picking goes out as a GET_CONTENT request with
 * code 1 and comes back through onActivityResult. That method copies each returned Uri into a
 * cache file, then starts CollegeActivity with the paths under KEY_DATA_RESULT. A tapped related
 * app is opened by its URL.
 */
package com.ixvivio.mixer.activities;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.NetworkUtils;
import com.ixvivio.mixer.R;
import com.ixvivio.mixer.adapters.AlbumListAdapter;
import com.ixvivio.mixer.managers.AdManager;
import com.ixvivio.mixer.managers.AnalyticsManager;
import com.ixvivio.mixer.models.AlbumItem;
import com.ixvivio.mixer.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Home screen: picks photos for a new collage, opens the album, lists the related apps that
 * SplashActivity passed under "moreApps" and shows a native ad.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Request code 1 ties this picker to the check in onActivityResult; EXTRA_ALLOW_MULTIPLE
        // lets the picker return several images in ClipData.
        findViewById(R.id.pickPhotos).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1));
        findViewById(R.id.openAlbum).setOnClickListener(v ->
                startActivity(new Intent(this, ViewAlbumActivity.class)));

        ArrayList<AlbumItem> relatedApps = getIntent().getParcelableArrayListExtra("moreApps");
        // A missing extra gives an empty list, so the adapter is never handed null.
        final AlbumListAdapter adapter = new AlbumListAdapter(this,
                relatedApps != null ? relatedApps : new ArrayList<AlbumItem>());
        adapter.setListener((v, position) -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).getUrl()))));
        RecyclerView list = (RecyclerView) findViewById(R.id.relatedApps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Provider 1 is AdMob and 2 is Facebook; the placeholder shows until the ad replaces it.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The provider number comes from shared preferences; the default 0, or any value other
            // than 1 or 2, loads no ad.
            int provider = getSharedPreferences("QuickFrameShared", MODE_PRIVATE).getInt("native_ad_provider", 0);
            ViewGroup container = (ViewGroup) findViewById(R.id.nativeAdContainer);
            ImageView placeholder = (ImageView) findViewById(R.id.nativeAdPlaceholder);
            if (provider == 1) {
                AdManager.getInstance(this).loadAdmobNativeAd(container, placeholder);
            } else if (provider == 2) {
                AdManager.getInstance(this).loadFacebookNativeAd(container, placeholder);
            }
        }
        AnalyticsManager.getInstance(this).logSelectContent("MainActivity Create");
    }

    /**
     * Copies each chosen picture to a file and opens the collage editor with their paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing result intent are ignored.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        ArrayList<Uri> uris = new ArrayList<>();
        // Several selections arrive in ClipData, while a single pick may only set the data Uri, so
        // ClipData is checked first.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                // Each Uri is copied to an app-owned file so the editor can read it by path; a
                // failed copy skips that photo, so the list can be shorter than the selection.
                paths.add(FileUtil.copyUriToTempFile(this, uri).getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The editor is started even when no path was copied.
        startActivity(new Intent(this, CollegeActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", paths));
    }
}
