/*
 * Backs a ViewPager with a list of fragments that the caller builds. setItems swaps in the list,
 * with null standing for empty, and tells the pager to refresh.
 */
package com.solsabex.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class SimplePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> items = new ArrayList<T>();

    public SimplePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // An id taken from the fragment itself, not its index, lets FragmentPagerAdapter tell a
        // new fragment from the old one at the same position.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = items.indexOf(object);
        // The pager drops a fragment no longer in the list and moves one still there to its new
        // index.
        return position < 0 ? POSITION_NONE : position;
    }
}
