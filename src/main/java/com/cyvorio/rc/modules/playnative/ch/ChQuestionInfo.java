/*
 * Question info subclass carrying a fixed type list holding only 68.
 */
package com.cyvorio.rc.modules.playnative.ch;

import com.cyvorio.rc.commons.bean.QuestionInfo;

public class ChQuestionInfo extends QuestionInfo {

    public static final int[] QUESTION_TYPES = {
            68
    };

}
