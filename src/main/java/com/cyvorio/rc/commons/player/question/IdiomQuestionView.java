package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成语接龙: the idiom the chain ends with so far, then the idioms of this question, each with its
 * blank; blank i answers idiom i of the answer list, and each filled blank is written into its
 * entry's answer, which the play screen records per idiom. The next button is on when all are
 * filled; the question is right when every idiom's blank holds its right answer.
 */
public class IdiomQuestionView extends BasicQuestionView {

    private TextView nextView;
    private View nextLayout;
    private IdiomInfo idiomInfo;

    /**
     * The idioms of a question and where the chain stands.
     */
    public static class IdiomInfo implements Serializable {
        public List<AnswerInfo> answerList = new ArrayList<>();
        public String lastIdiom;
        public String lastAnswer;
    }

    /**
     * An idiom of the chain: its sub-question, its text with a blank, its right answer, and what
     * the student put in and how long it took.
     */
    public static class AnswerInfo implements Serializable {
        public String questionId;
        public String content;
        public String rightAnswer;
        public String answer;
        public long spendTime;
    }

    public IdiomQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }

    public void setNextView(TextView nextView, View nextLayout) {
        this.nextView = nextView;
        this.nextLayout = nextLayout;
    }

    @Override
    public View getView(Object data) {
        return createView((IdiomInfo) data);
    }

    public View createView(IdiomInfo info) {
        idiomInfo = info;
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(info.lastIdiom)) {
            content.append(info.lastIdiom).append(" → ");
        }
        for (int i = 0; i < info.answerList.size(); i++) {
            content.append(i > 0 ? " → " : "").append(info.answerList.get(i).content);
        }
        rightAnswers = new ArrayList<>();
        buildText(content.toString());
        setCurrentIndex(blanks.isEmpty() ? -1 : 0);
        showNext();
        return this;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        super.onKeyDown(keyContent, replace);
        for (int i = 0; i < blanks.size() && i < idiomInfo.answerList.size(); i++) {
            idiomInfo.answerList.get(i).answer = blanks.get(i).getText();
        }
        if (isAllFinished()) {
            AnswerInfo last = idiomInfo.answerList.get(idiomInfo.answerList.size() - 1);
            idiomInfo.lastIdiom = last.content.replaceAll("#\\{[^#]*\\}#", last.answer);
            idiomInfo.lastAnswer = last.answer;
        }
        showNext();
    }

    private void showNext() {
        if (nextView != null) {
            nextView.setEnabled(isAllFinished());
        }
        if (nextLayout != null) {
            nextLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * True when every idiom's blank is filled.
     */
    public boolean isAllFinished() {
        if (idiomInfo == null || idiomInfo.answerList.isEmpty()) {
            return false;
        }
        for (AnswerInfo answerInfo : idiomInfo.answerList) {
            if (TextUtils.isEmpty(answerInfo.answer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while a blank follows the active one: the play screen then moves to it.
     */
    @Override
    public boolean next() {
        return !isLastBlank();
    }

    @Override
    public int getCorrectScore() {
        int count = 0;
        for (AnswerInfo answerInfo : idiomInfo.answerList) {
            if (!TextUtils.isEmpty(answerInfo.answer) && QuestionUtil.normalize(answerInfo.answer)
                    .equals(QuestionUtil.normalize(answerInfo.rightAnswer))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isRight() {
        return idiomInfo != null && !idiomInfo.answerList.isEmpty() && getCorrectScore() == idiomInfo.answerList.size();
    }
}
