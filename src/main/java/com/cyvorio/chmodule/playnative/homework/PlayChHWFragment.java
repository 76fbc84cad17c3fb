package com.cyvorio.chmodule.playnative.homework;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Plays a Chinese homework and hands its answers in; a poetry match's result (question types
 * 1004, 1007 and 1009) is its challenge result.
 */
public class PlayChHWFragment extends PlayChNativeFragment {

    @Override
    protected BaseObject createResultBean() {
        String type = getArguments() == null ? null : getArguments().getString("bundle_args_question_type");
        boolean poetry = PlayHWLoadingFragment.QUESTION_TYPE_POETRY.equals(type) || "1004".equals(type) || "1007".equals(type);
        return poetry ? new ThroughResultInfo() : super.createResultBean();
    }
}
