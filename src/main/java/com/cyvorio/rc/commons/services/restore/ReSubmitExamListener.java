package com.cyvorio.rc.commons.services.restore;

import com.cyvorio.rc.commons.bean.ExamResultInfo;

/**
 * Told when an exam saved on the device is submitted again, and of the server's answer.
 */
public interface ReSubmitExamListener {

    void onSubmitStart();

    default void onSubmitResult(String examId, ExamResultInfo result) {
    }
}
