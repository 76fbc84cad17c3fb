package com.cyvorio.chmodule.playnative.base;

import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Starts a Chinese exam (bundle_args_homeworkId is the exam) and loads its questions.
 */
public class PlayChExamLoadingFragment extends PlayLoadingFragment {

    @Override
    protected String getLoadUrl() {
        return ChOnlineServices.getExamStartUrl(getHomeworkId(), false);
    }

    @Override
    protected BaseObject createLoadBean() {
        return new OnlineQuestionInfo(true, getHomeworkId());
    }
}
