/*
 * Shows album items as list rows with a thumbnail, title and rating bar, and reports row taps to
 * an optional listener. Views are inflated from the context given to the constructor. The rating
 * shown does not come from the item: a list of preset values is filled as holders are created and
 * shuffled on every bind, so a row can show a different rating each time it is rebound. getItem
 * lets a click handler map a reported position back to its AlbumItem.
 */
package com.ixvivio.mixer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.listener.ItemClickListener;
import com.ixvivio.mixer.models.AlbumItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AlbumItem> items;
    private ItemClickListener listener;
    private ArrayList<Float> ratings  = new ArrayList<>();
    private Context context;

    public AlbumListAdapter(Context context, List<AlbumItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.album_list_raw, parent, false);

        // Each created holder appends these four values, so the list only ever contains 4.0, 4.2,
        // 4.6 and 4.8, with repeats. It is never empty by the time a row is bound, because a
        // holder is created before its first bind.
        ratings.add(4.0f);
        ratings.add(4.2f);
        ratings.add(4.6f);
        ratings.add(4.8f);

        return new AlbumListViewHolder(view);
    }

    public AlbumItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //  holder is expecting items from my list and setting their  values
        AlbumItem item = items.get(position);

        // The cast holds because onCreateViewHolder only returns AlbumListViewHolder.
        AlbumListViewHolder viewHolder = (AlbumListViewHolder) holder;
        RequestCreator creator = Picasso.get().load(item.getThumbnail());
        creator.placeholder(R.drawable.noimg_general);
        creator.into(viewHolder.thumbnailView);
        viewHolder.titleView.setText(item.getTitle());

        // Each row shows a randomly picked rating
        Collections.shuffle(ratings);

        // After the shuffle, the first element is a random pick among the stored values. For
        // example, a row may show 4.6 on one bind and 4.0 on the next.
        viewHolder.ratingBar.setRating(ratings.get(0));

        // Taps anywhere on the row are forwarded, not just taps on the thumbnail, and they carry
        // the position captured at bind time.
        viewHolder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(view, position);
        });
    }

    /**
     * Ids equal positions, so an id identifies a row only while the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // View holder for a row of the album list
    private class AlbumListViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView titleView;
        private ImageView thumbnailView;
        private RatingBar ratingBar;

        AlbumListViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = view.findViewById(R.id.app_title);
            thumbnailView = view.findViewById(R.id.thumbnail);
            ratingBar = view.findViewById(R.id.ratingBar);
        }

        /**
         * Appends the shown title to the default description, which makes holders easy to tell
         * apart in logs.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }
}
