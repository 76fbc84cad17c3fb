package com.cyvorio.rc.commons.services;

/**
 * Returns fixed kind codes. getKindG and getKindM both return 1, and getKindI and getKindN both
 * return 2, so those pairs cannot be told apart by value.
 */
public class QuestionServiceImpl implements QuestionService {


    @Override
    public void releaseAll() {

    }

    @Override
    public int getKindA() {
        return 5;
    }

    @Override
    public int getKindB() {
        return 27;
    }

    @Override
    public int getKindC() {
        return 75;
    }

    @Override
    public int getKindD() {
        return 0;
    }

    @Override
    public int getKindE() {
        return 15;
    }

    @Override
    public int getKindF() {
        return 8;
    }

    @Override
    public int getKindG() {
        return 1;
    }

    @Override
    public int getKindH() {
        return 7;
    }

    @Override
    public int getKindI() {
        return 2;
    }

    @Override
    public int getKindJ() {
        return 3;
    }

    @Override
    public int getKindK() {
        return 4;
    }

    @Override
    public int getKindL() {
        return 6;
    }

    @Override
    public int getKindM() {
        return 1;
    }

    @Override
    public int getKindN() {
        return 2;
    }


}
