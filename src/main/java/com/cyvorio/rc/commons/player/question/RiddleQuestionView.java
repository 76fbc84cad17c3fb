package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.widget.TextView;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 猜谜语: the riddle and its options; the next button is on once an option is picked.
 */
public class RiddleQuestionView extends ChoiceQuestionView {

    private TextView nextView;

    public RiddleQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }

    public void setNextView(TextView nextView) {
        this.nextView = nextView;
    }

    @Override
    public void pick(String option) {
        super.pick(option);
        if (nextView != null) {
            nextView.setEnabled(true);
        }
    }
}
