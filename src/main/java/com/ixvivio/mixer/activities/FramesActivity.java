/*
 * Shows a three-column grid of the frame images listed in the cached app config. On a tap it
 * records the frame in FrameStore unless it is already there, then finishes with the frame's URL
 * as the result. The config's ids and URLs are read into two parallel lists, so a grid position
 * indexes both.
 */
package com.ixvivio.mixer.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.adapters.ImageFrameAdapter;
import com.ixvivio.mixer.storage.DefaultAppData;
import com.ixvivio.mixer.storage.FrameStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The frames that the cached config names. A tap stores the frame, once, and returns its url under
 * "frame".
 */
public class FramesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        final ArrayList<Integer> ids = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();
        // Falls back to the bundled asset text when no config has been cached under app_data.
        String appData = getSharedPreferences("QuickFrameShared", MODE_PRIVATE)
                .getString("app_data", DefaultAppData.readAssetText(getApplicationContext()));
        try {
            JSONObject data = new JSONObject(appData).getJSONObject("data");
            String framePath = data.getJSONObject("url").getString("frame_path");
            JSONArray frames = data.getJSONArray("Frames");
            for (int i = 0; i < frames.length(); i++) {
                ids.add(frames.getJSONObject(i).getInt("id"));
                // The URL is the config's frame_path joined directly to the entry's image name,
                // with no separator added.
                urls.add(framePath + frames.getJSONObject(i).getString("image"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final FrameStore frameStore = new FrameStore(this);
        ImageFrameAdapter adapter = new ImageFrameAdapter(this, urls);
        adapter.setListener((v, position) -> {
            // A result of 0 is treated as not yet stored, so repeated taps on the same frame
            // insert it only once.
            if (frameStore.findFrameId(ids.get(position)) == 0) {
                frameStore.insertFrame(ids.get(position), urls.get(position));
            }
            setResult(RESULT_OK, new Intent().putExtra("frame", urls.get(position)));
            finish();
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.framesList);
        // Three columns; the grid is fed from urls, so a position also indexes ids.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
    }
}
