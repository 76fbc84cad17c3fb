package com.cyvorio.enmodule.playnative.wrong;

import com.cyvorio.enmodule.playnative.result.ExamResultWaitingFragment;

/**
 * Shown after the wrong questions are done again.
 */
public class WrongResultFragment extends ExamResultWaitingFragment {

    @Override
    protected String getMessage() {
        return "错题已重做完成";
    }
}
