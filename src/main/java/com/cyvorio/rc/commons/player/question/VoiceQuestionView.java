package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;

import java.io.Serializable;

/**
 * 朗读题: the text to read, its score under it and the voice keyboard below.
 */
public class VoiceQuestionView extends BaseVoiceView {

    private final QuestionTextView questionText;

    /**
     * The play screen's read tip, shown when a question comes up (once per user).
     */
    public interface ShowDialog {
        void showTip();
    }

    /**
     * What a voice or new-word question shows.
     */
    public static class VoiceQuestionInfo implements Serializable {
        public String content;
        public String word;
        public String wordType;
        public String wordText;
        public String wordPinyin;
        public String audioUrl;
        public String imageUrl;
        public String voiceUrl;
        public String userAnswer;
        public String serviceKey;
        public String id;
        public String extra;
        public int type;
        public int score;
        public int questionType;
        public boolean isRedo;
        public boolean isChinese;
    }

    public VoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle,
                             VoiceKeyBoard.ShowDialog showDialog, ShowDialog baseShowDialog) {
        super(context, showDialog, baseShowDialog);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        questionText = new QuestionTextView(context);
        column.addView(questionText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // the score line under the text, not at the bottom, where the keyboard would cover it
        removeView(bottomView);
        column.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        voiceKeyBoard = new VoiceKeyBoard(context);
        voiceKeyBoard.setShowDialog(showDialog);
        column.addView(voiceKeyBoard, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public android.view.View bindQuestion(VoiceQuestionInfo question) {
        questionText.buildTextEnv(question.content).setEditable(false).setFontSize(18 * Const.DENSITY).build();
        return super.bindQuestion(question);
    }
}
