package com.cyvorio.chmodule;

import com.cyvorio.chmodule.base.ChUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Base of the Chinese module's screens, served by the module's ChUIFragmentHelper.
 */
public class ChBaseUIFragment extends BaseUIFragment<ChUIFragmentHelper> {

    private ChUIFragmentHelper mHelper;

    @Override
    public ChUIFragmentHelper getUIFragmentHelper() {
        if (mHelper == null) {
            mHelper = new ChUIFragmentHelper(this);
        }
        return mHelper;
    }
}
