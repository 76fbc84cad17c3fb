package com.cyvorio.enmodule;

import com.cyvorio.enmodule.base.EnUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Base of the English module's screens, served by the module's EnUIFragmentHelper.
 */
public class EnBaseUIFragment extends BaseUIFragment<EnUIFragmentHelper> {

    private EnUIFragmentHelper mHelper;

    @Override
    public EnUIFragmentHelper getUIFragmentHelper() {
        if (mHelper == null) {
            mHelper = new EnUIFragmentHelper(this);
        }
        return mHelper;
    }
}
