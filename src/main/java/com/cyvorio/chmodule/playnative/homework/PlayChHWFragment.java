package com.cyvorio.chmodule.playnative.homework;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Plays a Chinese homework and hands its answers in; a poetry match's result (question types
 * 1004, 1007 and 1009) or a pinyin planet's (1005) is its challenge result, a holiday day's its
 * homework result, a reading ability test's (1055, from its exam) the exam's.
 */
public class PlayChHWFragment extends PlayChNativeFragment {

    /** A reading ability test is handed in as its exam, and its result is the exam's. */
    @Override
    protected String getSubmitUrl() {
        return PlayHWLoadingFragment.isReadingAbilityTest(getArguments()) ? OnlineServices.putExamAnswerUrl() : super.getSubmitUrl();
    }

    @Override
    protected BaseObject createResultBean() {
        if (PlayHWLoadingFragment.isReadingAbilityTest(getArguments())) {
            return new ExamResultInfo();
        }
        String type = getArguments() == null ? null : getArguments().getString("bundle_args_question_type");
        boolean poetry = PlayHWLoadingFragment.QUESTION_TYPE_POETRY.equals(type) || "1004".equals(type) || "1007".equals(type) || "1005".equals(type);
        // a holiday day's page opens its overview on a ThroughResultInfo (ChSummerHolidayGatherFragment)
        boolean holiday = getArguments() != null && "params_from_holiday".equals(getArguments().getString("bundle_args_from"));
        return poetry || holiday ? new ThroughResultInfo() : super.createResultBean();
    }
}
