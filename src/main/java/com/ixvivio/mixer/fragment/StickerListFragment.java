package com.ixvivio.mixer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.adapters.AssetImageAdapter;

import java.util.ArrayList;

/**
 * The pictures of one sticker folder, from the arguments "stickerName" (the folder) and "array"
 * (its file names). A tap finishes the activity with the folder under "sname" and the file under
 * "sticker".
 */
public class StickerListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String folder = getArguments().getString("stickerName");
        final ArrayList<String> names = getArguments().getStringArrayList("array");
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_sticker_list, container, false);
        AssetImageAdapter adapter = new AssetImageAdapter(getContext(), folder, names);
        adapter.setListener((v, position) -> {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("sname", folder)
                    .putExtra("sticker", names.get(position)));
            activity.finish();
        });
        grid.setAdapter(adapter);
        return grid;
    }
}
