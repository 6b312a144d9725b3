/*
 * Supplies square image cells for an AdapterView, decoding each image from the app's assets at
 * folder/path every time a cell is shown. A recycled cell reuses the ImageHolder stored as its
 * tag, so findViewById runs only when a cell is first inflated. A tap on an image reports only its
 * position to the optional listener, passing a null view.
 */
package com.ixvivio.mixer.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.listener.ItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetImageAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    private AssetManager assets;
    private String folder;
    private ItemClickListener listener;
    private LayoutInflater inflater = null;

    public AssetImageAdapter(Context context, String folder, ArrayList<String> paths) {
        this.folder = folder;
        this.paths = paths;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assets = context.getAssets();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path, so callers that need the file name
        // must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageHolder holder;
        View vi = convertView;
        if (convertView == null) {
            // The layout is inflated without a parent, so the layout params on the root of
            // square_imageview are not applied.
            vi = inflater.inflate(R.layout.square_imageview, null);
            holder = new ImageHolder();
            holder.imageView = vi.findViewById(R.id.frameimage);
            vi.setTag(holder);
        } else
            holder = (ImageHolder) vi.getTag();


        if (paths.size() > 0) {
            try {
                // The whole bitmap is decoded on the calling thread on every getView call. If the
                // file is missing or unreadable, the error is logged and the cell keeps whatever
                // image it showed before it was recycled.
                InputStream inputStream = assets.open(folder + "/" + paths.get(position));
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                inputStream.close();
            } catch (IOException e) {
                Log.e("IO Error ", e.getMessage());
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(null, position);
            }
        });

        return vi;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private class ImageHolder {
        public ImageView imageView;
    }
}
