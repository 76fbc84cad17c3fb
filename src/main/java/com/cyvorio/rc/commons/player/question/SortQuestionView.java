package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

/**
 * 排序题: the order is written into the question's blanks, one option a blank, from the option keys.
 */
public class SortQuestionView extends BasicQuestionView {

    public SortQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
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
