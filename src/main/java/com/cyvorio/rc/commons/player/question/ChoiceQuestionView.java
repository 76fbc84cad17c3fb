/*
 * Adds buttons for the options under the question text that BasicQuestionView builds, and keeps
 * the student's picks as option letters in a list. createView rebuilds the text, the options and
 * the buttons. pick and setAnswer change that list, and showPicked then recolours the buttons and
 * tells the listener. getAnswer and isRight read the picks back in option order, so the order in
 * which options were tapped never counts.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择题: the question's text and one button an option ("A. 49"). A tap picks the option; with more
 * than one right answer the options are toggled, else a tap replaces the pick. The answer is
 * [{"blankId":1,"content":"B"}], one entry a picked letter; the question is right when the picked
 * letters are the right ones.
 */
public class ChoiceQuestionView extends BasicQuestionView {

    private static final int PICKED_COLOR = 0xff44cdfc;
    private static final int OPTION_COLOR = 0xffe1e9f2;

    private LinearLayout optionsLayout;
    private List<String> options = new ArrayList<>();
    private List<String> picked = new ArrayList<>();
    private boolean multiple;

    /**
     * What a choice question shows: its text, its options, and its right answers (the letters).
     */
    public static class ChoiceQuestionInfo {
        public String content;
        public List<ChoiceInfo> choices;
        public List<AnswerInfo> rightAnswers;
    }

    public ChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
        // Runs once per view, so each createView reuses this list and only clears its buttons.
        optionsLayout = listUnderText();
    }

    @Override
    public View getView(Object data) {
        return createView((ChoiceQuestionInfo) data);
    }

    public View createView(ChoiceQuestionInfo info) {
        rightAnswers = info.rightAnswers == null ? new ArrayList<AnswerInfo>() : info.rightAnswers;
        // One right answer makes each tap replace the pick; two or more make taps toggle options.
        multiple = rightAnswers.size() > 1;
        buildText(info.content);
        options.clear();
        picked.clear();
        optionsLayout.removeAllViews();
        List<ChoiceInfo> choices = info.choices == null ? new ArrayList<ChoiceInfo>() : info.choices;
        for (int i = 0; i < choices.size(); i++) {
            ChoiceInfo choice = choices.get(i);
            // A choice with no letter of its own gets one from its position: the third choice, i =
            // 2, becomes "C".
            final String option = TextUtils.isEmpty(choice.option) ? String.valueOf((char) ('A' + i)) : choice.option;
            options.add(option);
            Button button = new Button(getContext());
            button.setAllCaps(false);
            button.setText(option + ". " + (choice.content == null ? "" : choice.content));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(option);
                }
            });
            optionsLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showPicked();
        return this;
    }

    /**
     * Picks an option: toggles it for a multiple choice, else makes it the only pick.
     */
    public void pick(String option) {
        if (multiple) {
            if (!picked.remove(option)) {
                picked.add(option);
            }
        } else {
            picked.clear();
            picked.add(option);
        }
        showPicked();
    }

    private void showPicked() {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            // Child i is the button for options.get(i), because both are filled in the same loop
            // and nothing else is added to optionsLayout.
            optionsLayout.getChildAt(i).setBackgroundColor(picked.contains(options.get(i)) ? PICKED_COLOR : OPTION_COLOR);
        }
        if (indexChangeListener != null) {
            // -1 because a choice has no active blank; the flag tells the listener whether
            // anything is picked.
            indexChangeListener.onIndexChange(-1, 0, !picked.isEmpty());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Unlike the base view, taps are never taken over, so they reach the option buttons.
        return false;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        // options are picked on their buttons
    }

    @Override
    public boolean next() {
        // There is no inner blank or step to move to, so the play screen handles next itself.
        return false;
    }

    /**
     * The picked letters, in the order of the options.
     */
    private List<String> pickedInOrder() {
        List<String> letters = new ArrayList<>();
        for (String option : options) {
            if (picked.contains(option)) {
                letters.add(option);
            }
        }
        return letters;
    }

    @Override
    public String getAnswer() {
        // Entries are numbered from 1: picks D and B give
        // [{"blankId":1,"content":"B"},{"blankId":2,"content":"D"}].
        return toAnswer(pickedInOrder());
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        picked.clear();
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                String letter = array.getJSONObject(i).optString("content");
                // Letters that are not among the current options are dropped, so createView must
                // run before setAnswer.
                if (options.contains(letter)) {
                    picked.add(letter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showPicked();
    }

    @Override
    public boolean isRight() {
        List<String> right = new ArrayList<>();
        for (AnswerInfo answerInfo : rightAnswers) {
            // The right answers are normalized and upper-cased, but the picked letters are
            // compared exactly as the options spell them.
            right.add(QuestionUtil.normalize(QuestionUtil.answerText(answerInfo)).toUpperCase());
        }
        List<String> letters = pickedInOrder();
        Collections.sort(right);
        Collections.sort(letters);
        // Both lists are sorted, so right answers "d","b" match picks [B, D]. An empty pick is
        // never right, even when no right answers are given.
        return !letters.isEmpty() && letters.equals(right);
    }

    @Override
    public int getCorrectScore() {
        // The score is all or nothing: 1 for the exact set of right letters, else 0.
        return isRight() ? 1 : 0;
    }
}
