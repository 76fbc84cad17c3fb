package com.cyvorio.chmodule.playnative.base;

import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Loads the questions of a Chinese homework (bundle_args_homeworkId), of a poetry match's
 * challenge (question types 1004 and 1007, from the Chinese match's list, as the app's own play
 * loads them), of a pinyin planet's challenge (1005, bundle_args_scene_id), or of a poetry match
 * (question type 1009, bundle_args_match_id), or of a reading ability test opened from its exam (1055).
 */
public class PlayHWLoadingFragment extends PlayLoadingFragment {

    public static final String QUESTION_TYPE_POETRY = "1009";

    protected boolean isPoetryMatch() {
        return getArguments() != null && QUESTION_TYPE_POETRY.equals(getArguments().getString("bundle_args_question_type"));
    }

    /** A challenge of the poetry match's router (1004) or of its module map (1007). */
    protected boolean isPoetryChallenge() {
        return getArguments() != null && ("1004".equals(getArguments().getString("bundle_args_question_type"))
                || "1007".equals(getArguments().getString("bundle_args_question_type")));
    }

    /** A reading ability test (question type 1055) opened from its exam: its questions are the exam's. */
    public static boolean isReadingAbilityTest(android.os.Bundle arguments) {
        return arguments != null && "params_from_exam".equals(arguments.getString("bundle_args_from"))
                && "1055".equals(arguments.getString("bundle_args_question_type"));
    }

    @Override
    protected String getLoadUrl() {
        if (isReadingAbilityTest(getArguments())) {
            return com.cyvorio.rc.base.utils.OnlineServices.getChineseExamQuestionsUrl(getHomeworkId(), true);
        }
        if (isPoetryChallenge()) {
            return ChOnlineServices.getChineseMatchQuestionsUrl(getHomeworkId(), "1");
        }
        if ("1005".equals(getArguments().getString("bundle_args_question_type"))) {
            // a pinyin planet's challenge, by its scene id
            return ChOnlineServices.getChineseMatchQuestionsUrl(getArguments().getString("bundle_args_scene_id"), "1");
        }
        if (isPoetryMatch()) {
            return ChOnlineServices.getHomeworkQuestionUrl(getArguments().getString("bundle_args_match_id"), "1");
        }
        return ChOnlineServices.getChineseQuestionListUrl(getHomeworkId());
    }

    @Override
    protected BaseObject createLoadBean() {
        return new OnlineQuestionInfo(isReadingAbilityTest(getArguments()), getHomeworkId());
    }
}
