/*
 * Feeds a ViewPager from a list of items. When the pager needs a page, getItem asks the subclass
 * for that item's fragment and its argument bundle and joins the two. The page count is the list
 * size.
 */
package com.cyvorio.rc.commons.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsabex.framework.app.fragment.BaseSubFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of one fragment per item; a subclass makes each item's fragment and its arguments.
 */
public abstract class EasyFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<T> items;

    public EasyFragmentPagerAdapter(Context context, FragmentManager fm, List<T> items) {
        super(fm);
        this.context = context;
        // The given list is kept, not copied, so later changes to it change getCount. A null list
        // means no pages.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract BaseSubFragment createItemFragment(T item, int position);

    public abstract Bundle createItemArgs(T item, int position);

    public Context getContext() {
        return context;
    }

    @Override
    public Fragment getItem(int position) {
        T item = items.get(position);
        BaseSubFragment fragment = createItemFragment(item, position);
        // Arguments are set before the fragment is returned, so they are in place before the pager
        // adds it.
        fragment.setArguments(createItemArgs(item, position));
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
