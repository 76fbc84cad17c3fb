/*
 * Supplies fixed integer codes for question types; each method returns a constant and keeps no
 * state. Some codes are shared: getListenRecordingType and getBaseQuestionType both return 1, and
 * getDialogueFillType and getListenJudgeType both return 2. Callers therefore cannot tell those
 * pairs apart by value alone. getDefaultQuestionType returns 0, and releaseAll does nothing.
 */
package com.cyvorio.rc.base.services.question;

import com.cyvorio.rc.commons.services.QuestionService;

public class QuestionServiceImpl implements QuestionService {
    @Override
    public int getChoiceQuestionType() {
        return 5;
    }

    @Override
    public int getOtherQuestionType() {
        return 27;
    }

    @Override
    public int getAllQuestionType() {
        return 75;
    }

    @Override
    public int getDefaultQuestionType() {
        return 0;
    }

    @Override
    public int getSentenceQuestionType() {
        return 15;
    }

    @Override
    public int getListenWriteWordType() {
        return 8;
    }

    @Override
    public int getListenRecordingType() {
        return 1;
    }

    @Override
    public int getExtraQuestionType() {
        return 7;
    }

    @Override
    public int getDialogueFillType() {
        return 2;
    }

    @Override
    public int getFillBlankType() {
        return 3;
    }

    @Override
    public int getJoinSentenceType() {
        return 4;
    }

    @Override
    public int getReadSentenceType() {
        return 6;
    }

    @Override
    public int getBaseQuestionType() {
        return 1;
    }

    @Override
    public int getListenJudgeType() {
        return 2;
    }

    @Override
    public void releaseAll() {
    }
}
