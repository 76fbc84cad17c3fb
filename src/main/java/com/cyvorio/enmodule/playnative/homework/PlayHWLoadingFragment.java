package com.cyvorio.enmodule.playnative.homework;

import com.cyvorio.enmodule.playnative.base.PlayLoadingFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Loads the questions of the homework named in the arguments (bundle_args_homeworkId).
 */
public class PlayHWLoadingFragment extends PlayLoadingFragment {

    protected String getHomeworkId() {
        return getArguments() == null ? null : getArguments().getString("bundle_args_homeworkId");
    }

    protected String getQuestionListUrl(String homeworkId) {
        return EnOnlineServices.getEnglishHomeworkQuestionListUrl(homeworkId);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        String homeworkId = getHomeworkId();
        return new DataAcquirer<OnlineQuestionInfo>().get(getQuestionListUrl(homeworkId),
                new OnlineQuestionInfo(false, homeworkId));
    }
}
