/*
 * Puts an arrange question's words in order by moving them between two lists, leftWords and
 * placed: a key moves its word from leftWords to placed, and delete moves the last placed word
 * back. The sentence shown is placed joined by single spaces. After each change the words still
 * left go out as a JSON array so the keyboard can be rebuilt, and the index listener learns
 * whether anything is placed. getAnswer and isRight both work from that same joined sentence, with
 * isRight handing the comparison to QuestionUtil.isAnswerRight.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 连词成句: the words are put in order one key at a time; delete takes the last back. The keyboard
 * is told the words still left after each key. The answer is [{"blankId":1,"content":"I am a
 * boy"}]; right when the sentence is the right one, spaces and case aside.
 */
public class ArrangeQuestionView extends BasicQuestionView {

    private TextView sentenceView;
    /**
     * Words still to be placed. It is a copy of info.words, so removing from it leaves the
     * caller's list as it was.
     */
    private List<String> leftWords = new ArrayList<>();
    /**
     * Words in the order they were tapped; the last one is what delete takes back.
     */
    private List<String> placed = new ArrayList<>();
    private OnKeyboardChangeListener keyboardChangeListener;

    /**
     * Told the words still left, as a JSON array, after each key.
     */
    public interface OnKeyboardChangeListener {
        void onKeyboardChange(String newKeyboards);
    }

    /**
     * What an arrange question shows: its text, the words to put in order, and the right sentence.
     */
    public static class ArrangeQuestionInfo {
        public String content;
        public List<String> words;
        public List<AnswerInfo> rightAnswers;
    }

    public ArrangeQuestionView(Context context) {
        super(context, null);
        LinearLayout column = columnUnderText();
        sentenceView = new TextView(context);
        sentenceView.setTextSize(18);
        column.addView(sentenceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener keyboardChangeListener) {
        this.keyboardChangeListener = keyboardChangeListener;
    }

    @Override
    public View getView(Object data) {
        return createView((ArrangeQuestionInfo) data);
    }

    public View createView(ArrangeQuestionInfo info) {
        // An empty list in place of null lets isRight call rightAnswers.isEmpty() without a null
        // check.
        rightAnswers = info.rightAnswers == null ? new ArrayList<AnswerInfo>() : info.rightAnswers;
        buildText(info.content);
        leftWords = info.words == null ? new ArrayList<String>() : new ArrayList<>(info.words);
        // Cleared on each bind so that words from an earlier question do not stay in the sentence.
        placed.clear();
        showSentence();
        // the play screen puts up the keyboard for blank 0
        if (indexChangeListener != null) {
            // Reported with false as the third argument, since nothing is placed yet; onKeyDown
            // and setAnswer later pass !placed.isEmpty().
            indexChangeListener.onIndexChange(0, 0, false);
        }
        return this;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        // Delete with nothing placed does nothing at all: no redraw and nothing reported.
        if (IKeyBoardView.KEY_DELETE.equals(keyContent)) {
            if (placed.isEmpty()) {
                return;
            }
            // The word goes back to the end of leftWords, not to its old place, so the keyboard's
            // order can change after a delete.
            leftWords.add(placed.remove(placed.size() - 1));
        } else if (leftWords.remove(keyContent)) {
            placed.add(keyContent);
        } else {
            return;
        }
        showSentence();
        if (keyboardChangeListener != null) {
            // The keyboard is rebuilt from this array, so the key of a placed word disappears. For
            // example, with the words [I, am, a, boy], tapping am sends ["I","a","boy"].
            keyboardChangeListener.onKeyboardChange(new JSONArray(leftWords).toString());
        }
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(0, 0, !placed.isEmpty());
        }
    }

    private void showSentence() {
        sentenceView.setText(TextUtils.join(" ", placed));
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return toAnswer(Collections.singletonList(TextUtils.join(" ", placed)));
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            // Only the first object's content is read; an empty array gives an empty sentence.
            String sentence = array.length() > 0 ? array.getJSONObject(0).optString("content") : "";
            // Saved words are matched against leftWords one at a time, so a word that is not among
            // the question's words is skipped and the restored sentence can be shorter than the
            // saved one.
            for (String word : sentence.split(" ")) {
                if (leftWords.remove(word)) {
                    placed.add(word);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Redrawn and reported even when parsing failed, so the keyboard shows exactly what is
        // still left.
        showSentence();
        if (keyboardChangeListener != null) {
            keyboardChangeListener.onKeyboardChange(new JSONArray(leftWords).toString());
        }
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(0, 0, !placed.isEmpty());
        }
    }

    @Override
    public boolean isRight() {
        AnswerInfo answerInfo = new AnswerInfo();
        // The built answer takes the blank id of the first right answer, or 1 when there are none.
        answerInfo.blankId = rightAnswers.isEmpty() ? 1 : rightAnswers.get(0).blankId;
        answerInfo.content = TextUtils.join(" ", placed);
        return QuestionUtil.isAnswerRight(answerInfo, rightAnswers);
    }

    @Override
    public int getCorrectScore() {
        // All or nothing: 1 when the sentence is right, otherwise 0.
        return isRight() ? 1 : 0;
    }
}
