package com.cyvorio.chmodule.playnative.base;

import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Loads the questions of a Chinese homework (bundle_args_homeworkId), or of a poetry match
 * (question type 1009, bundle_args_match_id).
 */
public class PlayHWLoadingFragment extends PlayLoadingFragment {

    public static final String QUESTION_TYPE_POETRY = "1009";

    protected boolean isPoetryMatch() {
        return getArguments() != null && QUESTION_TYPE_POETRY.equals(getArguments().getString("bundle_args_question_type"));
    }

    @Override
    protected String getLoadUrl() {
        if (isPoetryMatch()) {
            return ChOnlineServices.getHomeworkQuestionUrl(getArguments().getString("bundle_args_match_id"), "1");
        }
        return ChOnlineServices.getChineseQuestionListUrl(getHomeworkId());
    }

    @Override
    protected BaseObject createLoadBean() {
        return new OnlineQuestionInfo(false, getHomeworkId());
    }
}
