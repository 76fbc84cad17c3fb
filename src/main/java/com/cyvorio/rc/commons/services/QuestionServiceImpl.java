/*
 * Implements QuestionService with stateless getters that each return a constant code; nothing is
 * cached or computed.
 */
package com.cyvorio.rc.commons.services;

/**
 * Returns fixed kind codes. getListenRecordingType and getBaseQuestionType both return 1, and getDialogueFillType and getListenJudgeType both
 * return 2, so those pairs cannot be told apart by value.
 */
public class QuestionServiceImpl implements QuestionService {


    /**
     * Empty because this class holds no resources to free.
     */
    @Override
    public void releaseAll() {

    }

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
        // 75, returned for the all kind, is the largest code here. The values are not contiguous,
        // with gaps such as 9 to 14 and 16 to 26, so callers cannot loop over a range.
        return 75;
    }

    @Override
    public int getDefaultQuestionType() {
        // 0 marks the default kind; no other getter here returns it.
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


}
