package com.cyvorio.chmodule.playnative.homework.stratifiedread;

import com.cyvorio.chmodule.playnative.base.PlayResultFragment;
import com.cyvorio.rc.commons.bean.ExamResultInfo;

/**
 * Shown after a reading ability test: the right rate of the test.
 */
public class StudentReadAbilityFragment extends PlayResultFragment {

    @Override
    protected String getMessage() {
        Object result = getResult();
        if (result instanceof ExamResultInfo) {
            return "阅读能力测试完成，正确率" + ((ExamResultInfo) result).rightRate + "%";
        }
        return "阅读能力测试已提交";
    }
}
