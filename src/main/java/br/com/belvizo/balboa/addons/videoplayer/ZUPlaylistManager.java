/*
 * Lazily created holder of the playlist: callers set the items before starting the player, which
 * reads them back.
 */
package br.com.belvizo.balboa.addons.videoplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * Holds the products the video player plays, in order.
 */
public class ZUPlaylistManager {

    private static ZUPlaylistManager instance;
    private ArrayList<ZUProduct> items = new ArrayList<>();

    public static ZUPlaylistManager getInstance() {
        if (instance == null) {
            instance = new ZUPlaylistManager();
        }
        return instance;
    }

    public void setItems(ZUProduct... items) {
        setItems(Arrays.asList(items));
    }

    public void setItems(List<ZUProduct> items) {
        // Copies into a new list, so later changes to the caller's list don't reach the playlist;
        // getItems, however, hands out the held list itself.
        this.items = new ArrayList<>(items);
    }

    public ArrayList<ZUProduct> getItems() {
        return items;
    }
}
