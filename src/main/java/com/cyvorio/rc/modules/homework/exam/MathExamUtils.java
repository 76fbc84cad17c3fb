/*
 * Decides from a question's type whether the fields filled by parseAnswers count as a complete
 * answer. The overview uses the result to split questions and route taps.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.QuestionInfo;

public class MathExamUtils {

    /**
     * 判断题目是否已作答
     */
    public static boolean isAnswered(QuestionInfo question) {
        // Blank types need one answer per blank. Types 15 and 69 exclude preset blanks, so 4
        // blanks with 1 preset need 3 answers. Types 29 and 70 need at least one entry, and
        // unlisted types always count as unanswered.
        switch (question.questionType) {
            case 0:
            case 1:
            case 2:
            case 8:
            case 11:
            case 71:
                return question.answerList != null && question.answerList.size() == question.blankList.size();

            case 5:
            case 75:
                return !TextUtils.isEmpty(question.rawAnswer);

            case 15:
            case 69:
                return question.answerList != null && question.answerList.size() == (question.blankList.size() - question.presetBlankCount);

            case 12:
            case 72:
                return !TextUtils.isEmpty(question.textAnswer);

            case 29:
            case 70:
                return question.answerList != null && question.answerList.size() > 0;
        }
        return false;
    }
}
