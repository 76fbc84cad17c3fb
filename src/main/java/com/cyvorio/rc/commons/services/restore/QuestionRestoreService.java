package com.cyvorio.rc.commons.services.restore;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;

/**
 * The service "com.cyvorio.rc.service_questionRestore": keeps the answers of an unfinished
 * homework or exam on the device, so that it can be taken up again, and submits saved exams
 * (QuestionRestoreServiceImpl).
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

}
