/*
 * Backs a ViewPager with a caller-built fragment list on FragmentStatePagerAdapter. setItems
 * replaces the list, with null becoming empty, and notifies the pager.
 */
package com.solsabex.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class SimpleStatePagerAdaper<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> items = new ArrayList<T>();

    public SimpleStatePagerAdaper(FragmentManager manager) {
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
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on each
        // notifyDataSetChanged, so a new list is always shown.
        return POSITION_NONE;
    }
}
