package com.cyvorio.enmodule.playnative.homework.dubbing.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one dubbing question's text with a button that hands the question in; this view records
 * no audio, so the answer carries an empty audio address. When the time is up the question is
 * handed in as it is.
 */
public class EnDubbingQuestionView extends LinearLayout {

    private TextView mContentView;
    private QuestionInfo mQuestion;
    private OnAnswerListener mListener;
    private boolean mAnswered;

    public EnDubbingQuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContentView = new TextView(context);
        addView(mContentView);
        Button submit = new Button(context);
        submit.setText("提交");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        addView(submit);
    }

    public void setQuestion(QuestionInfo question, OnAnswerListener listener) {
        mQuestion = question;
        mListener = listener;
        mAnswered = false;
        String content = TextUtils.isEmpty(question.content) ? "" : question.content;
        mContentView.setText(Html.fromHtml(content));
    }

    /**
     * The answer as the submit code reads it: a JSON object with the audio address.
     */
    public String getAnswer() {
        JSONObject answer = new JSONObject();
        try {
            answer.put("audioUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    private void answer() {
        if (mAnswered || mQuestion == null || mListener == null) {
            return;
        }
        mAnswered = true;
        mListener.onAnswered(mQuestion, getAnswer());
    }

    public void onTimeUp() {
        answer();
    }

    public interface OnAnswerListener {
        void onAnswered(QuestionInfo question, String answer);

        void onPreview(EnVoiceQuestionInfo voiceInfo, EnQuestionInfo questionInfo);
    }
}
