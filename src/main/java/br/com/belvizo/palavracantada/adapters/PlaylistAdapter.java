/*
 * Binds playlist rows for the base playlist adapter, whose mItemArray pairs a long ID with each
 * product. Each row shows the product's thumbnail, name, collection name, language flag and a
 * favorite star. Rows alternate colors and show a drag handle only in the favorites list. Tapping
 * the star flips its look at once and tells the owning fragment to add or remove the favorite.
 */
package br.com.belvizo.palavracantada.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import br.com.belvizo.balboa.adapters.ZUPlaylistAdapter;
import br.com.belvizo.balboa.fragments.ZUPlaylistFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUFavoriteManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.R;

import java.util.ArrayList;

public class PlaylistAdapter extends ZUPlaylistAdapter<PlaylistAdapter.ViewHolder> {

    public PlaylistAdapter(ArrayList<ZUProduct> items, boolean isFavorite, ZUPlaylistFragment instance) {
        super(items, isFavorite, instance);
    }

    @Override
    public long getItemId(int position) {
        // The pair's long key serves as the item ID, so an item keeps its ID when rows move.
        return mItemArray.get(position).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_playlist, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ZUProduct video = mItemArray.get(position).second;

        holder.itemView.setTag(mItemArray.get(position));

        // The drawable is found by the name pl_th_ plus the product's assets value.
        int idImage = Application.getContext().getResources().getIdentifier("pl_th_"+video.getAssets(), "drawable",  Application.getContext().getPackageName());
        holder.icon.setImageResource(idImage);

        holder.title.setText(video.getName());

        holder.subTitle.setText(video.getCollection().getName());

        // Alternates by position: rows 0 and 2 use pl_color_row, and rows 1 and 3 use
        // pl_color_row2.
        if (position % 2 == 0) {
            holder.bg.setBackgroundResource(R.color.pl_color_row);
        } else {
            holder.bg.setBackgroundResource(R.color.pl_color_row2);
        }


        // The star's tag records the current favorite state as a Boolean, and the click listener
        // reads it to decide whether to remove or add.
        if (ZUFavoriteManager.getInstance().isProductFavorite(mItemArray.get(position).second)) {
            holder.star.setAlpha(1.0f);
            holder.star.setTag(true);
        } else {
            holder.star.setAlpha(0.4f);
            holder.star.setTag(false);
        }

        // Only the favorites list shows the reorder handle.
        if (isFavoriteList) {
            holder.dragIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dragIcon.setVisibility(View.GONE);
        }

        // "es" gets its own flag; "pt" and any other language fall through to the pt flag.
        switch (video.getCollection().getLanguage()){
            case "es":
                holder.imageView.setImageDrawable(Application.getContext().getResources().getDrawable(R.drawable.pl_lang_es));
                break;
            case "pt":
            default:
                holder.imageView.setImageDrawable(Application.getContext().getResources().getDrawable(R.drawable.pl_lang_pt));
        }
    }

    @Override
    public int getItemCount() {
        return mItemArray.size();
    }

    @Override
    protected int getGrabHandleId() {
        // This view ID is the drag grip for the base adapter, and the same view is dragIcon in
        // ViewHolder.
        return R.id.pl_reorder;
    }

    class ViewHolder extends ZUPlaylistAdapter.ZUViewHolder {

        ImageView icon, star;
        TextView title, subTitle;
        ImageView imageView;
        View dragIcon;
        View bg;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.pl_thumb);
            title = itemView.findViewById(R.id.pl_title);
            subTitle = itemView.findViewById(R.id.pl_subTitle);
            imageView = itemView.findViewById(R.id.lang_icon);
            bg = itemView.findViewById(R.id.list_item);
            dragIcon = itemView.findViewById(R.id.pl_reorder);
            star = itemView.findViewById(R.id.pl_star);
           star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZUSoundManager.getInstance().playOpen();
                    // The tag is set on every bind, so it matches the star's current look; the
                    // visual toggle happens before the fragment is told.
                    if ((boolean) star.getTag()) {
                        star.setAlpha(0.4f);
                        star.setTag(false);
                        // Without a fragment, only the star's look changes.
                        if(fragmentInstance != null) {
                            // Products are copied out of mItemArray in order so getAdapterPosition
                            // indexes the same item: tapping the star on row 2 sends
                            // mItemArray.get(2).second.
                            ArrayList<ZUProduct> items = new ArrayList<>();
                            for (Pair<Long, ZUProduct> pair : mItemArray) {
                                items.add(pair.second);
                            }
                            fragmentInstance.removeFavorite(items.get(getAdapterPosition()));
                        }
                    } else {
                        star.setAlpha(1.0f);
                        star.setTag(true);
                        if(fragmentInstance != null) {
                            ArrayList<ZUProduct> items = new ArrayList<>();
                            for (Pair<Long, ZUProduct> pair : mItemArray) {
                                items.add(pair.second);
                            }
                            fragmentInstance.setFavorite(items.get(getAdapterPosition()));
                        }
                    }

                }
            });
        }
    }

}
