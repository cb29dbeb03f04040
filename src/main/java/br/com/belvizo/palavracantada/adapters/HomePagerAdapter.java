/*
 * Supplies the home screen's tabs, each a HomeCollectionsFragment configured through arguments. A
 * tab count of 7 selects a layout with language "pt", and any other count selects a two-tab layout
 * with "es". update refreshes the live tabs in place: notifyDataSetChanged asks getItemPosition
 * about each fragment, which reloads that fragment's content and keeps it at its position.
 */
package br.com.belvizo.palavracantada.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.belvizo.palavracantada.fragments.HomeCollectionsFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    private Context context;
    /**
     * Sets the tab count and, by being 7 or not, which language and collection mapping getItem
     * uses.
     */
    private int numTabs;

    public HomePagerAdapter(FragmentManager fm, Context context, int numTabs) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();
        HomeCollectionsFragment fragment = new HomeCollectionsFragment();

        // Positions run in reverse collection order: position 0 gets collection 6 and position 5
        // gets collection 1, while the last tab, position 6, is the game collection numbered 0.
        if (numTabs == 7) {
            switch (position) {

                case 0:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 6);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;

                case 1:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 5);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;

                case 2:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 4);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;

                case 3:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 3);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;
                case 4:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 2);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;
                case 5:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 1);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;
                case 6:
                    args.putBoolean("isGameCollection", true);
                    args.putInt("collectionNumber", 0);
                    args.putString("language", "pt");
                    fragment.setArguments(args);
                    break;
                // Positions outside 0 to 6 get a fragment with empty arguments.
                default:
                    fragment.setArguments(args);
                    break;
            }
        } else {
            // Any count other than 7 uses this mapping: position 0 is collection 1 and position 1
            // is game collection 0. If the count exceeds 2, every further position gets empty
            // arguments.
            switch (position) {
                case 0:
                    args.putBoolean("isGameCollection", false);
                    args.putInt("collectionNumber", 1);
                    args.putString("language", "es");
                    fragment.setArguments(args);
                    break;
                case 1:
                    args.putBoolean("isGameCollection", true);
                    args.putInt("collectionNumber", 0);
                    args.putString("language", "es");
                    fragment.setArguments(args);
                    break;
                default:
                    fragment.setArguments(args);
                    break;
            }
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return numTabs;
    }

    public void update() {
        notifyDataSetChanged();
        Log.i("UpdateAdapter", "1");
    }

    /**
     * The pager calls this for each live fragment during notifyDataSetChanged; refreshing here and
     * returning the base result keeps fragments in place instead of recreating them.
     */
    @Override
    public int getItemPosition(Object object) {

        ((HomeCollectionsFragment) object).updateContent();

        return super.getItemPosition(object);

    }
}
