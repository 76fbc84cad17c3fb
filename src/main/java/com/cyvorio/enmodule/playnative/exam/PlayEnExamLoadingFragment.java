/*
 * Loads the exam's questions for the id in bundle_args_homeworkId; the result, or failure, goes to
 * the base loading stage's listener.
 */
package com.cyvorio.enmodule.playnative.exam;

import com.cyvorio.enmodule.playnative.base.PlayLoadingFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Starts the exam of the paper named in the arguments (bundle_args_homeworkId) and loads its
 * questions.
 */
public class PlayEnExamLoadingFragment extends PlayLoadingFragment {

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // With no arguments, the id is null and is still passed to both the URL and the question
        // info.
        String bankId = getArguments() == null ? null : getArguments().getString("bundle_args_homeworkId");
        return new DataAcquirer<OnlineQuestionInfo>().get(EnOnlineServices.getExamStartUrl(bankId, false),
                new OnlineQuestionInfo(true, bankId));
    }
}
