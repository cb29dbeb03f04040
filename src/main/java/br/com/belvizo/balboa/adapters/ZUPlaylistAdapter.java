package br.com.belvizo.balboa.adapters;

import android.view.View;

import androidx.core.util.Pair;

import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Playlist rows for a DragListView. Each product is paired with its starting index, which serves
 * as its stable id while rows are dragged around.
 */
public abstract class ZUPlaylistAdapter<VH extends ZUPlaylistAdapter.ZUViewHolder> extends DragItemAdapter<Pair<Long, ZUProduct>, VH> {

    /**
     * The adapter's own item list, so drags reorder it in place.
     */
    protected ArrayList<Pair<Long, ZUProduct>> mItemArray;
    protected boolean isFavoriteList;
    protected ZUPlaylistFragment fragmentInstance;

    public ZUPlaylistAdapter(ArrayList<ZUProduct> items, boolean isFavorite, ZUPlaylistFragment fragment) {
        isFavoriteList = isFavorite;
        fragmentInstance = fragment;
        mItemArray = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            mItemArray.add(new Pair<>((long) i, items.get(i)));
        }
        setHasStableIds(true);
        setItemList(mItemArray);
    }

    /**
     * Id of the row view that starts a drag.
     */
    protected abstract int getGrabHandleId();

    public class ZUViewHolder extends DragItemAdapter.ViewHolder {

        public ZUViewHolder(View itemView) {
            super(itemView, getGrabHandleId(), false);
        }

        /**
         * A tapped row plays the list from that row on.
         */
        @Override
        public void onItemClicked(View view) {
            if (fragmentInstance != null && getAdapterPosition() >= 0) {
                fragmentInstance.playFrom(getAdapterPosition());
            }
        }
    }
}
