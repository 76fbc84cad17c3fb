package com.cyvorio.rc.commons.player.utils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.AnswerInfo;

import java.util.List;

/**
 * Judges answers against the right answers of a question.
 */
public class QuestionUtil {

    /**
     * True when the right answer of the same blank has the same text, spaces and case aside. A
     * blank with several right answers (one entry each) is right when any of them matches.
     */
    public static boolean isAnswerRight(AnswerInfo answerInfo, List<AnswerInfo> rightAnswerList) {
        if (answerInfo == null || rightAnswerList == null) {
            return false;
        }
        String answer = normalize(answerText(answerInfo));
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        for (AnswerInfo right : rightAnswerList) {
            if (right != null && right.blankId == answerInfo.blankId
                    && answer.equals(normalize(answerText(right)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text of an answer: its content, else its answer text, else its answer.
     */
    public static String answerText(AnswerInfo answerInfo) {
        if (!TextUtils.isEmpty(answerInfo.content)) {
            return answerInfo.content;
        }
        if (!TextUtils.isEmpty(answerInfo.answerText)) {
            return answerInfo.answerText;
        }
        return answerInfo.answer;
    }

    /**
     * Drops white space and lower-cases, so "A B" and "ab" are the same answer.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "").toLowerCase();
    }
}
