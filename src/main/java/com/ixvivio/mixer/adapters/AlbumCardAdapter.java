/*
 * Binds a list of album items to card views in a RecyclerView, showing each item's title and a
 * thumbnail that Picasso loads asynchronously. A tap on a thumbnail is passed to an optional click
 * listener along with the position captured when the card was bound. The listener field is read
 * when the tap happens, so setListener can be called before or after binding.
 */
package com.ixvivio.mixer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.listener.ItemClickListener;
import com.ixvivio.mixer.models.AlbumItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AlbumCardAdapter extends RecyclerView.Adapter<AlbumCardAdapter.AlbumCardViewHolder> {
    private List<AlbumItem> items;
    private ItemClickListener listener;

    public AlbumCardAdapter(Context context, List<AlbumItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(AlbumCardViewHolder holder, final int position) {
        AlbumItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Picasso shows the placeholder while the thumbnail loads. Because the request targets a
        // reused holder's image view, the placeholder replaces the previous album's image instead
        // of letting it linger.
        RequestCreator creator = Picasso.get().load(item.getThumbnail());
        creator.placeholder(R.drawable.noimg_general);
        creator.into(holder.thumbnailView);
        // The null check runs at click time, not at bind time, so a listener set after this card
        // was bound still receives its taps.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public AlbumCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.album_card, parent, false);
        return new AlbumCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the title and thumbnail views of album_card once per holder, so binding does not
     * repeat findViewById.
     */
    class AlbumCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        final ImageView thumbnailView;


        AlbumCardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
        }
    }
}
