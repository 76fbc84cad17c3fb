/*
 * Feeds fragments to a pager from a SparseArray. Pages follow ascending key order because valueAt
 * indexes the sorted keys, and gaps between keys create no empty pages.
 */
package com.cyvorio.rc.modules.studytask;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * The pages of the task and honour screens, in the key order of their SparseArray.
 */
public class StudyTaskAdapter extends FragmentPagerAdapter {

    private SparseArray<BaseUIFragment> fragments = new SparseArray<>();

    public StudyTaskAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(SparseArray<BaseUIFragment> fragments) {
        this.fragments = fragments;
        // Lets the pager recount its pages after the array is replaced.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes the sorted keys and is not itself a key: keys 0, 2 and 5 give pages 0,
        // 1 and 2.
        return fragments.valueAt(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
