/*
 * Shows one question's answer result as an icon plus a number, and records two tags on the icon
 * for click handling: a status code under R.id.id_item_view and an Integer position in the default
 * tag slot. Callers set preQuestionCount before bind, because bind reads it when computing the
 * tag. setIndexTag may then override the number and tag, and setIconListener attaches the click
 * handler.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.student.R;

public class OverViewView extends LinearLayout {
    private ImageView answerIcon;

    private TextView answerNum;
    private boolean fromReading = false;
    /**
     * This offset is added to the position in the icon's default tag and is zero unless
     * setPreQuestionCount is called.
     */
    private int preQuestionCount;

    public OverViewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.overview_itemlayout, this);
        answerIcon = (ImageView) findViewById(R.id.answer_icon_iv);
        answerNum = (TextView) findViewById(R.id.answer_num);
    }

    public OverViewView(Context context) {
        this(context, null);
    }

    public OverViewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null question returns with nothing changed. The status code tag is "0" for right and "1"
     * for wrong. "2" means half-right for the scored types and unanswered for all others.
     */
    public void bind(QuestionInfo questionInfo, int position) {
        if (questionInfo == null) return;
        // Types 29 and 70 are judged by score: 100, 0 and 50 map to right, wrong and half-right.
        // Any other score keeps the previous image and status tag, but the icon is still made
        // visible.
        if (questionInfo.questionType == 29 || questionInfo.questionType == 70) {
            if (questionInfo.score == 100) {
                answerIcon.setImageResource(R.drawable.right_answer);
                answerIcon.setTag(R.id.id_item_view, "0");
            } else if (questionInfo.score == 0) {
                answerIcon.setImageResource(R.drawable.wrong_answer);
                answerIcon.setTag(R.id.id_item_view, "1");
            } else if (questionInfo.score == 50) {
                answerIcon.setImageResource(R.drawable.half_right_answer);
                answerIcon.setTag(R.id.id_item_view, "2");
            }
            answerIcon.setVisibility(View.VISIBLE);
        } else {
            if (questionInfo.isRight) {
                answerIcon.setImageResource(R.drawable.right_answer);
                answerIcon.setTag(R.id.id_item_view, "0");
            } else {
                // A question counts as unanswered only when answerStatus is neither 1 nor 2 and
                // both userAnswer and userAnswerExtra are empty or "[]", so both strings must be
                // non-null. Every other non-right case shows the wrong icon.
                if (1 != questionInfo.answerStatus && 2 != questionInfo.answerStatus && (questionInfo.userAnswer.length() == 0 || questionInfo.userAnswer
                        .equals("[]")) && (questionInfo.userAnswerExtra.length() == 0 || questionInfo.userAnswerExtra.equals("[]"))) {
                    answerIcon.setImageResource(R.drawable.none_answer);
                    answerIcon.setTag(R.id.id_item_view, "2");
                } else {
                    answerIcon.setImageResource(R.drawable.wrong_answer);
                    answerIcon.setTag(R.id.id_item_view, "1");
                }
            }

        }
        answerNum.setText("" + position);

        // setTag(Object) and setTag(int, Object) use separate slots, so this does not overwrite
        // the status code. For example, position 3 with preQuestionCount 10 is tagged 13.
        answerIcon.setTag(position + preQuestionCount);
    }

    /**
     * Shows and tags index + 1 regardless of preQuestionCount, replacing both values set by bind;
     * index 4 shows 5.
     */
    public void setIndexTag(int index) {
        answerNum.setText((index + 1) + "");
        answerIcon.setTag(index + 1);
    }

    public void setFromReading(boolean isBelongReading) {
        this.fromReading = isBelongReading;
    }

    public void setPreQuestionCount(int preCount) {
        this.preQuestionCount = preCount;
    }

    public void setIconListener(View.OnClickListener onClickListener) {
        answerIcon.setOnClickListener(onClickListener);
    }
}
