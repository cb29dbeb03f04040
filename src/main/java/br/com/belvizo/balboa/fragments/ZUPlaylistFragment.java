/*
 * Runs a playlist screen whose subclass supplies the views, the adapter and the tab click
 * handlers. Each refresh asks getAdapter for a new adapter, copies its products into videos and
 * binds it to the DragListView, so the rows and videos start in step. A finished drag moves one
 * entry in both the favourite store and videos to keep them in step. Row taps come through the
 * adapter's playFrom, which queues the rest of videos on the shared playlist and starts the video
 * screen.
 */
package br.com.belvizo.balboa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUFavoriteManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist screen: the playable videos or the favourites in a DragListView. Only the favourites
 * can be dragged, and a drag reorders the stored favourites. videos holds the products shown, in
 * the order shown.
 */
public abstract class ZUPlaylistFragment extends Fragment {

    /**
     * Controls dragging in updatePlaylistData, and whether favourite changes redraw the list;
     * reset to false whenever the view is created.
     */
    protected boolean isFavoriteTabActive;
    /**
     * Replaced on each refresh, so a reference to an earlier list goes stale.
     */
    protected ArrayList<ZUProduct> videos;

    public abstract View getEmptyView();

    public abstract DragListView getDragListView();

    public abstract ZUPlaylistAdapter getAdapter();

    public abstract View getTabVideos();

    public abstract View getTabFavorites();

    public abstract View.OnClickListener onClickVideos();

    public abstract View.OnClickListener onClickFavorites();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The screen opens on the videos tab.
        isFavoriteTabActive = false;
        getTabVideos().setSelected(true);
        updatePlaylistData();
    }

    /**
     * Shows a fresh adapter from getAdapter, which reads the tab flags.
     */
    public void updatePlaylistData() {
        ZUPlaylistAdapter adapter = getAdapter();
        videos = new ArrayList<>();
        // Each adapter item pairs a stable id with a product; only the product is kept, in adapter
        // order.
        for (Object item : adapter.getItemList()) {
            videos.add((ZUProduct) ((Pair) item).second);
        }

        DragListView listView = getDragListView();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter, true);
        listView.setCanDragHorizontally(false);
        // Off on the videos tab, where the listener's moveFavorite would reorder the favourites by
        // positions in a different list.
        listView.setDragEnabled(isFavoriteTabActive);
        listView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    ZUFavoriteManager.getInstance().moveFavorite(fromPosition, toPosition);
                    // Mirrors the move so playFrom sees the new order: [A,B,C] dragged from 0 to 2
                    // becomes [B,C,A].
                    videos.add(toPosition, videos.remove(fromPosition));
                }
            }
        });

        getEmptyView().setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Purchased and downloaded products whose collection is in the given language.
     */
    public ArrayList<ZUProduct> playableProducts(String lang) {
        ArrayList<ZUProduct> products = new ArrayList<>();
        for (ZUProduct product : ZUProductManager.getInstance().playableProducts()) {
            // The language match is exact and case-sensitive.
            if (product.getCollection().getLanguage().equals(lang)) {
                products.add(product);
            }
        }
        return products;
    }

    public void setFavorite(ZUProduct product) {
        ZUFavoriteManager.getInstance().addFavorite(product);
        // On the videos tab the rows are left as they are.
        if (isFavoriteTabActive) {
            updatePlaylistData();
        }
    }

    public void removeFavorite(ZUProduct product) {
        ZUFavoriteManager.getInstance().removeFavorite(product);
        // The favourites list drops the row at once.
        if (isFavoriteTabActive) {
            updatePlaylistData();
        }
    }

    /**
     * Plays the shown list from position to its end in the app's VideoActivity.
     */
    public void playFrom(int position) {
        // Copied because subList is only a view of videos, which a later drag or refresh changes.
        // Position 1 of [A,B,C,D] queues [B,C,D]; position must lie between 0 and the list size.
        List<ZUProduct> items = new ArrayList<>(videos.subList(position, videos.size()));
        ZUPlaylistManager.getInstance().setItems(items);
        startActivity(new Intent(getActivity(), getVideoClass()));
    }

    private Class getVideoClass() {
        try {
            // Looked up by name because the library cannot refer to the app's classes.
            return Class.forName(getActivity().getPackageName() + ".VideoActivity");
        } catch (ClassNotFoundException e) {
            return ZUVideoActivity.class;
        }
    }
}
