package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;

/**
 * 古诗词 read aloud: the poem above the voice keyboard. The play screen pauses its player while
 * such a question is left.
 */
public class BaseChPoetryView extends BaseVoiceView {

    protected final QuestionTextView poemText;

    public BaseChPoetryView(Context context, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog baseShowDialog) {
        super(context, showDialog, baseShowDialog);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        poemText = new QuestionTextView(context);
        column.addView(poemText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // the score line under the text, not at the bottom, where the keyboard would cover it
        removeView(bottomView);
        column.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        voiceKeyBoard = new VoiceKeyBoard(context);
        voiceKeyBoard.setShowDialog(showDialog);
        column.addView(voiceKeyBoard, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public View bindQuestion(VoiceQuestionView.VoiceQuestionInfo question) {
        question.isChinese = true;
        poemText.buildTextEnv(question.content).setEditable(false).setFontSize(18 * Const.DENSITY).build();
        return super.bindQuestion(question);
    }
}
