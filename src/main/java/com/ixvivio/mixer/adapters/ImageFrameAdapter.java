/*
 * Lists frame images from the given path strings in a RecyclerView, loading each through Picasso
 * with a frame placeholder. A tap reloads that frame into the same cell and notifies the optional
 * listener only after Picasso reports a successful load. A frame that fails to load is therefore
 * never reported as selected.
 */
package com.ixvivio.mixer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.listener.ItemClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ImageFrameAdapter extends RecyclerView.Adapter<ImageFrameAdapter.FrameViewHolder> {
    private ItemClickListener listener;
    private ArrayList<String> paths;
    private Context context;

    public ImageFrameAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.frameview, parent, false);

        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {
        // The placeholder shows while loading and replaces any frame left over in a recycled
        // holder.
        RequestCreator creator = Picasso.get().load(paths.get(position));
        creator.placeholder(R.drawable.noimg_frame);
        creator.into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload the frame and notify the listener only once it is shown
                RequestCreator creator = Picasso.get().load(paths.get(position));
                creator.placeholder(R.drawable.noimg_frame);
                // The callback makes selection depend on the image actually being displayed.
                // onError is empty, so a failed reload produces no listener call.
                creator.into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The listener is read when the load finishes, and the position is the one
                        // captured when this holder was bound.
                        if (listener != null)
                            listener.onItemClick(null, position);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    /**
     * Holds the single frameimage view from the frameview layout.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder  {
        public ImageView imageView;

        FrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frameimage);
        }
    }
}
