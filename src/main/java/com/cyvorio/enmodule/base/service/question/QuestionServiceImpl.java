/*
 * Answers fixed integer codes for question types to callers of the shared QuestionService
 * interface; each getter returns a constant, no state is kept, and releaseAll has nothing to free.
 */
package com.cyvorio.enmodule.base.service.question;

import com.cyvorio.rc.commons.services.QuestionService;

public class QuestionServiceImpl implements QuestionService {

    /**
     * 选择
     *
     * @return
     */
    @Override
    public int getChoiceQuestionType() {
        return 5;
    }

    @Override
    public int getOtherQuestionType() {
        return 27;
    }

    /**
     *  全部题型
     * @return
     */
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
        //英语用例句类型
        return 15;
    }

    /**
     * 听音写词
     *
     * @return
     */
    @Override
    public int getListenWriteWordType() {
        return 8;
    }

    /**
     * 听录音
     */
    @Override
    public int getListenRecordingType() {
        // Returns 1, the same code getBaseQuestionType gives, so the two cannot be told apart by
        // value alone.
        return 1;
    }

    @Override
    public int getExtraQuestionType() {
        return 7;
    }

    /**
     * 对话填空
     * @return
     */
    @Override
    public int getDialogueFillType() {
        return 2;
    }

    /**
     * 填空
     * @return
     */
    @Override
    public int getFillBlankType() {
        return 3;
    }

    /**
     * 串写句子
     * @return
     */
    @Override
    public int getJoinSentenceType() {
        return 4;
    }

    /**
     * 朗读句子
     * @return
     */
    @Override
    public int getReadSentenceType() {
        return 6;
    }

    @Override
    public int getBaseQuestionType() {
        return 1;
    }

    /**
     * 听音判断题目类型
     * @return
     */
    @Override
    public int getListenJudgeType() {
        // Returns 2, the same code getDialogueFillType gives, so a caller must know which getter
        // produced the number.
        return 2;
    }

    /**
     * No state is held, so there is nothing to release.
     */
    @Override
    public void releaseAll() {

    }
}
