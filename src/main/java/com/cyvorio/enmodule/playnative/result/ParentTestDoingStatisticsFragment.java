package com.cyvorio.enmodule.playnative.result;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.rc.commons.bean.ExamResultInfo;

/**
 * Shown after a parent's ability test: how many questions were done and the right rate.
 */
public class ParentTestDoingStatisticsFragment extends ExamResultWaitingFragment {

    @Override
    protected String getMessage() {
        Object result = getArguments() == null ? null : getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_RESULT);
        if (result instanceof ExamResultInfo) {
            ExamResultInfo info = (ExamResultInfo) result;
            return "共完成" + info.questionCount + "题，正确率" + info.rightRate + "%";
        }
        return "测试已提交";
    }
}
