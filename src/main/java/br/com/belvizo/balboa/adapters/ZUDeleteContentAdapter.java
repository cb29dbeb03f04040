/*
 * Adapter over a product list that it keeps by reference, so a removal here also changes the
 * caller's list. Subclasses build rows with context and inflater and bind each row's delete
 * control to deleteContentListener. One click deletes the file through the download manager, drops
 * the product from the list, redraws the rows and, in a home activity, reloads its collection.
 */
package br.com.belvizo.balboa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

/**
 * Rows of downloaded products; the app draws each row in getView.
 */
public abstract class ZUDeleteContentAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private ArrayList<ZUProduct> items;

    public ZUDeleteContentAdapter(Context context, ArrayList<ZUProduct> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row's id, so ids shift after a removal.
        return position;
    }

    /**
     * Deletes the product's video and drops its row. Home is reloaded so it shows the product as
     * not downloaded.
     */
    protected View.OnClickListener deleteContentListener(final ZUProduct product) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUDownloadManager.getInstance().deleteProduct(product);
                // remove(Object) drops the first equal entry; an absent product leaves the list as
                // it was.
                items.remove(product);
                notifyDataSetChanged();
                // Other contexts only see the row vanish.
                if (context instanceof ZUMainActivity) {
                    ((ZUMainActivity) context).loadCollection();
                }
            }
        };
    }
}
