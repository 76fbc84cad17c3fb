package com.cyvorio.rc.modules.parentreward.beans;

import java.util.List;

/**
 * One subject's reward cards that the parent has not yet handed out (an entry of the reward
 * page's "list"; subject is a RewardCardModel.SUBJECT_TYPE_* code).
 */
public class SubjectReward {

    private int subject;
    private List<RewardCardModel> cards;

    public int getSubject() {
        return subject;
    }

    public List<RewardCardModel> getCards() {
        return cards;
    }
}
