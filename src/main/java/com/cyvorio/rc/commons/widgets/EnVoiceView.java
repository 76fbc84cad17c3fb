package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

/**
 * A read English sentence: its text, coloured by the evaluation (colorNote) once there is one,
 * and the recording's play button.
 */
public class EnVoiceView extends LinearLayout {

    private final TextView contentText;
    private final MiniAudioView audioView;
    private EnVoiceQuestionInfo question;

    public EnVoiceView(Context context) {
        this(context, null);
    }

    public EnVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        contentText = new TextView(context);
        audioView = new MiniAudioView(context);
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(audioView);
    }

    public void setQuestion(EnVoiceQuestionInfo question) {
        this.question = question;
        audioView.setData(question == null ? null : question.audioUrl);
        resetState();
    }

    /** Shows the plain text again. */
    public void resetState() {
        contentText.setText(question == null || question.voiceInfo == null ? "" : question.voiceInfo.content);
        audioView.showAnswerState();
    }

    /** The colour of the text, as a colour resource. */
    public void setVoiceContentColor(int colorRes) {
        contentText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Shows the text coloured by the evaluation (HTML). */
    public void setColorNote(String colorNote) {
        if (!TextUtils.isEmpty(colorNote)) {
            contentText.setText(Html.fromHtml(colorNote));
        }
    }
}
