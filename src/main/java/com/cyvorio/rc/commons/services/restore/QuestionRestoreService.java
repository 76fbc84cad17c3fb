package com.cyvorio.rc.commons.services.restore;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;

/**
 * The service "com.cyvorio.rc.service_questionRestore": keeps the answers of an unfinished
 * homework or exam on the device, so that it can be taken up again, and submits saved exams
 * (QuestionRestoreServiceImpl). The default members are the other names its callers use.
 */
public interface QuestionRestoreService {

    void releaseAll();

    void loadRestoreFiles();

    RestoreHomeworkInfo findHomework(String transaction, String homeworkIdWithToken);

    RestoreHomeworkInfo createHomework(String transaction, OnlineQuestionInfo info, boolean fromDoHomework);

    void removeHomework(String transaction, String homeworkID);

    void saveLastQuestionCost(String homeworkID, long cost);

    long getLastQuestionCost(String homeworkID);

    void reSubmitExam(String examID, ReSubmitExamListener listener);

    void autoSubmitExams();

    default RestoreHomeworkInfo getRestoreInfo(String transaction, String homeworkIdWithToken) {
        return findHomework(transaction, homeworkIdWithToken);
    }

    default RestoreHomeworkInfo getRestoreHomework(String transaction, String homeworkIdWithToken) {
        return findHomework(transaction, homeworkIdWithToken);
    }

    default RestoreHomeworkInfo loadHomework(String transaction, String homeworkIdWithToken) {
        return findHomework(transaction, homeworkIdWithToken);
    }

    default RestoreHomeworkInfo createRestoreInfo(String transaction, OnlineQuestionInfo info, boolean fromDoHomework) {
        return createHomework(transaction, info, fromDoHomework);
    }

    default void removeRestoreData(String transaction, String homeworkID) {
        removeHomework(transaction, homeworkID);
    }

    default void restoreExam(String examID, ReSubmitExamListener listener) {
        reSubmitExam(examID, listener);
    }

    default long getElapsedTime(String homeworkID) {
        return getLastQuestionCost(homeworkID);
    }
}
