package com.solsabex.framework.service.navigate;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.service.BaseService;

/**
 * The service "ui_helper_svs": makes the helper that each BaseUIFragment uses to open scenes and
 * reach the app's views and services.
 */
public abstract class UIHelperService implements BaseService {

    public abstract <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment);

    @Override
    public void releaseAll() {
    }
}
