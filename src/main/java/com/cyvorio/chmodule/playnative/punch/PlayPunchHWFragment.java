package com.cyvorio.chmodule.playnative.punch;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Plays one homework of a daily punch task; its result names the next homework (-1 when it was
 * the last).
 */
public class PlayPunchHWFragment extends PlayChNativeFragment {

    @Override
    protected BaseObject createResultBean() {
        return new ThroughResultInfo();
    }
}
