package com.cyvorio.enmodule.playnative.homework;

import com.cyvorio.enmodule.base.bean.EnOnlineQuestionInfo;
import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.enmodule.playnative.base.PlayLoadingFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Loads the questions of the homework named in the arguments (bundle_args_homeworkId): a match's
 * homework from the match's question list, a holiday day's from the holiday's, a holiday
 * challenge's act from its act's.
 */
public class PlayHWLoadingFragment extends PlayLoadingFragment {

    protected String getHomeworkId() {
        return getArguments() == null ? null : getArguments().getString("bundle_args_homeworkId");
    }

    protected String getQuestionListUrl(String homeworkId) {
        // a holiday challenge's act (UIFragmentHelper.startChallengeLevel) has its own question list
        int challengeType = getArguments().getInt("bundle_args_challenge_type");
        if (challengeType > 0) {
            return EnOnlineServices.getChallengeActQuestionListUrl(challengeType, getArguments().getString("bundle_args_course_section_id"),
                    getArguments().getString("bundle_args_partner_student_id"));
        }
        if (MainPlayFragment.PARAMS_FROM_HOLIDAY.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))) {
            return EnOnlineServices.getEnglishHolidayQuestionListUrl(homeworkId);
        }
        return MainPlayFragment.PARAMS_FROM_MATCH.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))
                ? EnOnlineServices.getMatchQuestionListUrl(homeworkId) : EnOnlineServices.getEnglishHomeworkQuestionListUrl(homeworkId);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        String homeworkId = getHomeworkId();
        return new DataAcquirer<OnlineQuestionInfo>().get(getQuestionListUrl(homeworkId),
                new EnOnlineQuestionInfo(homeworkId));
    }
}
