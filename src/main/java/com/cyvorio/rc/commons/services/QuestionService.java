/*
 * Declares a service with one getter per question type, each returning that type's integer code,
 * so that a question's type can be compared with the codes the service reports.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

/**
 * The service "com.cyvorio.questionType": the codes of the question types.
 */
public interface QuestionService extends BaseService {

    int getChoiceQuestionType();

    int getOtherQuestionType();

    int getAllQuestionType();

    int getDefaultQuestionType();

    int getSentenceQuestionType();

    int getListenWriteWordType();

    int getListenRecordingType();

    int getExtraQuestionType();

    int getDialogueFillType();

    int getFillBlankType();

    int getJoinSentenceType();

    int getReadSentenceType();

    int getBaseQuestionType();

    int getListenJudgeType();
}
