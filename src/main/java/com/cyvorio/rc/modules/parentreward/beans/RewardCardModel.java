/*
 * Serializable bean for a single reward card, plus the integer codes that callers compare its
 * fields against. getCreateDate and getSubjectName derive display text from the stored fields.
 */
package com.cyvorio.rc.modules.parentreward.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class RewardCardModel implements Serializable {
    /**
     * COMMON_CARD and REWARDED_CARD both equal 1, but they are compared against different fields:
     * type and status.
     */
    public static final int COMMON_CARD = 1;
    public static final int UNREWARD_CARD = 0;
    public static final int SPECIAL_CARD = 2;
    public static final int REWARDED_CARD = 1;

    /**
     * Card types are coded 1 to 4. The names do not match the values, for example CARD_TYPE_3 is
     * 2.
     */
    public static final int CARD_TYPE_1 = 1;
    public static final int CARD_TYPE_3 = 2;
    public static final int CARD_TYPE_5 = 3;
    public static final int CARD_TYPE_EXERCISE = 4;

    /**
     * Subject codes are not contiguous: science is 10 and the locked code is -1.
     */
    public static final int SUBJECT_TYPE_MATH = 0;
    public static final int SUBJECT_TYPE_CHINESE = 1;
    public static final int SUBJECT_TYPE_ENGLISH = 2;
    public static final int SUBJECT_TYPE_SCIENCE = 10;
    public static final int SUBJECT_TYPE_LOCKED = -1;

    private int type;
    private int integral;
    private int status;
    private int cardType;
    private int subject;
    private String cause;
    private String createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subjecct) {
        this.subject = subjecct;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the text before the first space in createTime, so a value with no space comes back
     * whole. A null or empty createTime gives "".
     */
    public String getCreateDate() {
        if (TextUtils.isEmpty(createTime))
            return "";
        String[] strings = createTime.split(" ");
        return strings[0];
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Each of the four known subjects has two labels, an exercise-book label used when cardType is
     * CARD_TYPE_EXERCISE and a plain practice label otherwise. Any other subject code returns the
     * not-issued label.
     */
    public String getSubjectName() {
        int subjectType = getSubject();
        switch (subjectType) {
            case RewardCardModel.SUBJECT_TYPE_MATH:
                return cardType == CARD_TYPE_EXERCISE ? "布克同步练·数学" : "数学练习";
            case RewardCardModel.SUBJECT_TYPE_CHINESE:
                return cardType == CARD_TYPE_EXERCISE ? "布克同步练·语文" : "语文练习";
            case RewardCardModel.SUBJECT_TYPE_ENGLISH:
                return cardType == CARD_TYPE_EXERCISE ? "布克同步练·英语" : "英语练习";
            case RewardCardModel.SUBJECT_TYPE_SCIENCE:
                return cardType == CARD_TYPE_EXERCISE ? "布克同步练·科学" : "科学练习";
            default:
                return "未发放";
        }
    }
}
