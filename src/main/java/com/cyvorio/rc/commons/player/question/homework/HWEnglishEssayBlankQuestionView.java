package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 英语短文填空的作答结果: the words in the passage's blanks, and the right words where shown.
 */
public class HWEnglishEssayBlankQuestionView extends HWBlankQuestionView {

    public HWEnglishEssayBlankQuestionView(Context context) {
        super(context);
    }

    public HWEnglishEssayBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
