package com.cyvorio.chmodule.playnative.homework;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Plays a Chinese homework and hands its answers in; a poetry match's result is its challenge
 * result.
 */
public class PlayChHWFragment extends PlayChNativeFragment {

    @Override
    protected BaseObject createResultBean() {
        boolean poetry = getArguments() != null
                && PlayHWLoadingFragment.QUESTION_TYPE_POETRY.equals(getArguments().getString("bundle_args_question_type"));
        return poetry ? new ThroughResultInfo() : super.createResultBean();
    }
}
