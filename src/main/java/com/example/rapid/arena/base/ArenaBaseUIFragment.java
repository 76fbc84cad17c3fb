/*
 * Binds the generic fragment base to ArenaUIFragmentHelper by building one for this fragment
 * whenever the base asks for its helper.
 */
package com.example.rapid.arena.base;

import com.example.rapid.arena.Util.ArenaUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Arena的基类，基于自定义的ArenaUIFragmentHelper基类
 */
public class ArenaBaseUIFragment extends BaseUIFragment<ArenaUIFragmentHelper> {

    @Override
    public ArenaUIFragmentHelper getUIFragmentHelper() {
        // Each call builds a new helper for this fragment rather than returning a stored one.
        ArenaUIFragmentHelper helper = new ArenaUIFragmentHelper(this);
        return helper;
    }

}
