/*
 * Shows the video playlist under three tabs: all playable videos, favorites, and a text search,
 * built on top of ZUPlaylistFragment. Each tab's click listener marks its own tab as selected and
 * clears the other two, sets the isFavoriteTabActive and isSearchViewTabActive flags, shows or
 * hides the search box, and then calls updatePlaylistData. getAdapter reads those two flags to
 * build the PlaylistAdapter for the active tab. Typing in the search field skips getAdapter and
 * puts a freshly filtered adapter straight onto the DragListView, with dragging switched off. The
 * soft keyboard is closed whenever the fragment stops.
 */
package br.com.belvizo.palavracantada.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUFavoriteManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.R;
import br.com.belvizo.palavracantada.adapters.PlaylistAdapter;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class PlaylistFragment extends ZUPlaylistFragment {

    /**
     * Holds the adapter most recently built by getAdapter. The search listener makes its own
     * adapter and does not store it here.
     */
    PlaylistAdapter adapter;
    /**
     * Set only by the search tab's listener and cleared by the other two tabs, so it is never true
     * together with isFavoriteTabActive after a tab click.
     */
    boolean isSearchViewTabActive;

    SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        // The listeners are attached before the view is returned. Their bodies call getView(),
        // which is only safe on a click, after onCreateView has finished.
        view.findViewById(R.id.pl_tab_videos).setOnClickListener(onClickVideos());
        view.findViewById(R.id.pl_tab_favoritos).setOnClickListener(onClickFavorites());
        view.findViewById(R.id.pl_tab_search).setOnClickListener(onClickSearch());

        setupInterface(view);

        return view;

    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides any keyboard the search field opened, so it does not stay on screen after this
        // fragment stops.
        closeKeyboard();
    }

    @Override
    public View getEmptyView() {
        // A new View is created on each call and is never added to the layout.
        return new View(getActivity());
    }

    @Override
    public DragListView getDragListView() {
        // Looked up from the current root view on every call instead of being cached.
        return getView().findViewById(R.id.pl_listView);
    }

    @Override
    public ZUPlaylistAdapter getAdapter() {
        // Favorites is checked first, so it wins if both flags are set. The search tab starts with
        // an empty list, and results appear only when the query text changes. Any other state
        // lists the playable products for Application.mLanguage.
        if (isFavoriteTabActive) {
            adapter = new PlaylistAdapter(ZUFavoriteManager.getInstance().defaultProductList(), isFavoriteTabActive, this);
        } else if (isSearchViewTabActive) {
            ArrayList<ZUProduct> list = new ArrayList<>();
            adapter = new PlaylistAdapter(list, isFavoriteTabActive, this);
        } else {
            adapter = new PlaylistAdapter(playableProducts(Application.mLanguage), isFavoriteTabActive, this);
        }

        return adapter;
    }

    @Override
    public View getTabVideos() {
        return getView().findViewById(R.id.pl_tab_videos);
    }

    @Override
    public View getTabFavorites() {
        return getView().findViewById(R.id.pl_tab_favoritos);
    }

    @Override
    public View.OnClickListener onClickVideos() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked tab is selected and the other two are deselected, so exactly one tab
                // shows as active.
                view.setSelected(true);
                isFavoriteTabActive = false;
                isSearchViewTabActive = false;
                getTabFavorites().setSelected(false);
                getTabSearch().setSelected(false);
                // The search box is hidden before the list is rebuilt for the videos tab.
                showSearchContainer(false);
                updatePlaylistData();
            }
        };
    }

    @Override
    public View.OnClickListener onClickFavorites() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);
                isFavoriteTabActive = true;
                isSearchViewTabActive = false;
                getTabVideos().setSelected(false);
                getTabSearch().setSelected(false);
                showSearchContainer(false);
                updatePlaylistData();
            }
        };
    }

    private void setupInterface(View view){
        searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters all playable products again, with no language restriction
                // (the videos tab uses Application.mLanguage). The result goes into the inherited
                // videos field.
                videos = searchFilter(newText);
                // Search results cannot be reordered. Dragging, horizontal drag and the custom
                // drag item are all turned off around the new adapter.
                getDragListView().setDragEnabled(false);
                getEmptyView().setVisibility(View.GONE);
                getDragListView().setAdapter(new PlaylistAdapter(videos, isFavoriteTabActive, PlaylistFragment.this), true);
                getDragListView().setCanDragHorizontally(false);
                getDragListView().setCustomDragItem(null);
                return false;
            }
        });
    }

    public View getTabSearch() {
        return getView().findViewById(R.id.pl_tab_search);
    }

    private View.OnClickListener onClickSearch() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTabFavorites().setSelected(false);
                getTabVideos().setSelected(false);
                isFavoriteTabActive = false;
                // Clearing favorites first makes getAdapter reach the search branch and show an
                // empty list until text is typed.
                isSearchViewTabActive = true;

                view.setSelected(true);
                // The search container is shown before updatePlaylistData, so the empty search
                // list and the input appear together.
                showSearchContainer(true);
                updatePlaylistData();
            }
        };
    }

    private void showSearchContainer(boolean show) {
        if (show) {
            getView().findViewById(R.id.pl_search_container).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.pl_search_container).setVisibility(View.GONE);
        }
    }

    private ArrayList<ZUProduct> searchFilter(String searchString) {
        ArrayList<ZUProduct> searchProducts = new ArrayList<>();
        // An empty query returns an empty list. Clearing the field therefore empties the results
        // instead of showing every product.
        if (!searchString.equals("")) {
            for (ZUProduct product : ZUProductManager.getInstance().playableProducts()) {
                // Case-insensitive substring match on either the product name or its collection
                // name. For example, "ab" matches a product named "Abacate".
                if (product.getName().toLowerCase().contains(searchString.toLowerCase())
                        || product.getCollection().getName().toLowerCase().contains(searchString.toLowerCase())) {
                    searchProducts.add(product);
                }
            }
        }
        return searchProducts;
    }

    public void closeKeyboard() {
        // Needs the fragment attached and its view created, because both the activity and the root
        // view's window token are used.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

}
