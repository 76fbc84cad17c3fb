package com.cyvorio.chmodule.playnative.base;

import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Loads the questions of a Chinese homework (bundle_args_homeworkId).
 */
public class PlayHWLoadingFragment extends PlayLoadingFragment {

    @Override
    protected String getLoadUrl() {
        return ChOnlineServices.getChineseQuestionListUrl(getHomeworkId());
    }

    @Override
    protected BaseObject createLoadBean() {
        return new OnlineQuestionInfo(false, getHomeworkId());
    }
}
