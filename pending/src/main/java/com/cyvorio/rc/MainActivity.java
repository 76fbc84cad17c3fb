package com.cyvorio.rc;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseFragment;

/**
 * The launcher activity: its screens are the framework's fragments, the main one among them.
 */
public class MainActivity extends NavigateActivity {

    private BaseFragment mainFragment;

    public BaseFragment getMainFragment() {
        return mainFragment;
    }
}
