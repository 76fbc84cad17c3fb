package com.cyvorio.rc.base.services.question;

import com.cyvorio.rc.commons.services.QuestionService;

/**
 * Every value is a fixed constant with no preference or network lookup, so callers always get the
 * same numbers and any change needs a new build.
 */
public class QuestionServiceImpl implements QuestionService {
    @Override
    public int getPageSize() {
        return 5;
    }

    @Override
    public int getMaxQuestions() {
        return 27;
    }

    @Override
    public int getQuestionLimit() {
        return 75;
    }

    @Override
    public int getDefaultMode() {
        return 0;
    }

    @Override
    public int getTimeLimit() {
        return 15;
    }

    @Override
    public int getRetryCount() {
        return 8;
    }

    @Override
    public int getStartIndex() {
        return 1;
    }

    @Override
    public int getScoreWeight() {
        return 7;
    }

    @Override
    public int getOptionCount() {
        return 2;
    }

    @Override
    public int getStepCount() {
        return 3;
    }

    @Override
    public int getLevelCount() {
        return 4;
    }

    @Override
    public int getHintLimit() {
        return 6;
    }

    @Override
    public int getMinRound() {
        return 1;
    }

    @Override
    public int getMaxRound() {
        return 2;
    }

    @Override
    public void releaseAll() {
    }
}
