package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

/**
 * 英语阅读题: the passage with its blanks, filled from the keyboard.
 */
public class ReadQuestionView extends BasicQuestionView {

    public ReadQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }

    /**
     * The play screen hands this view the question itself.
     */
    @Override
    public View getView(Object data) {
        return createView(QuestionUtils.getBasicInfo((QuestionInfo) data));
    }
}
