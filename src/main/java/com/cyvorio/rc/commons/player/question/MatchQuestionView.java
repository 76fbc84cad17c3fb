package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 连线题: a row for each left item with the right item joined to it; a tap on the row's button
 * joins the next right item. The answer is [{"blankId":1,"content":"the joined right item"}, ...],
 * one entry a left item (blankId = its place, from 1); right when every left item is joined to
 * its right answer.
 */
public class MatchQuestionView extends BasicQuestionView {

    private static final String NOT_JOINED = "?";

    private LinearLayout rowsLayout;
    private List<String> rightItems = new ArrayList<>();
    private List<String> joined = new ArrayList<>();

    /**
     * What a match question shows: its text, the items on the left and on the right, and the right
     * item of each left item (blankId = the left item's place, from 1).
     */
    public static class MatchQuestionInfo {
        public String content;
        public List<String> leftItems;
        public List<String> rightItems;
        public List<AnswerInfo> rightAnswers;
    }

    public MatchQuestionView(Context context) {
        super(context, null);
        rowsLayout = listUnderText();
    }

    @Override
    public View getView(Object data) {
        return createView((MatchQuestionInfo) data);
    }

    public View createView(MatchQuestionInfo info) {
        rightAnswers = info.rightAnswers == null ? new ArrayList<AnswerInfo>() : info.rightAnswers;
        rightItems = info.rightItems == null ? new ArrayList<String>() : info.rightItems;
        buildText(info.content);
        rowsLayout.removeAllViews();
        joined.clear();
        List<String> leftItems = info.leftItems == null ? new ArrayList<String>() : info.leftItems;
        for (int i = 0; i < leftItems.size(); i++) {
            final int row = i;
            joined.add("");
            LinearLayout rowLayout = new LinearLayout(getContext());
            TextView left = new TextView(getContext());
            left.setText(leftItems.get(i));
            rowLayout.addView(left, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            Button right = new Button(getContext());
            right.setAllCaps(false);
            right.setText(NOT_JOINED);
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinNext(row);
                }
            });
            rowLayout.addView(right, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            rowsLayout.addView(rowLayout);
        }
        notifyFilled();
        return this;
    }

    /**
     * Joins the left item of the row to the right item after the one it has (the first if none).
     */
    public void joinNext(int row) {
        if (rightItems.isEmpty()) {
            return;
        }
        int next = (rightItems.indexOf(joined.get(row)) + 1) % rightItems.size();
        join(row, rightItems.get(next));
    }

    private void join(int row, String rightItem) {
        joined.set(row, rightItem);
        Button button = (Button) ((LinearLayout) rowsLayout.getChildAt(row)).getChildAt(1);
        button.setText(TextUtils.isEmpty(rightItem) ? NOT_JOINED : rightItem);
        notifyFilled();
    }

    private void notifyFilled() {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(-1, 0, !joined.isEmpty() && !joined.contains(""));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        // items are joined on their buttons
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return toAnswer(joined);
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int row = object.optInt("blankId") - 1;
                if (row >= 0 && row < joined.size()) {
                    join(row, object.optString("content"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCorrectScore() {
        int count = 0;
        for (int i = 0; i < joined.size(); i++) {
            AnswerInfo answerInfo = new AnswerInfo();
            answerInfo.blankId = i + 1;
            answerInfo.content = joined.get(i);
            if (QuestionUtil.isAnswerRight(answerInfo, rightAnswers)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isRight() {
        return !joined.isEmpty() && getCorrectScore() == joined.size();
    }
}
