package com.cyvorio.chmodule.playnative.exam;

import com.cyvorio.chmodule.playnative.base.PlayResultFragment;

/**
 * Shown after a Chinese exam is handed in: the paper is being marked.
 */
public class ExamResultWaitingFragment extends PlayResultFragment {

    @Override
    protected String getMessage() {
        return "试卷已提交，正在等待老师批改";
    }
}
