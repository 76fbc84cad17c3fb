package com.cyvorio.rc.commons.widgets.newword;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;

/**
 * A page of a new word's preview: the word (its second step).
 */
public class NewWordTwoView extends LinearLayout {

    private final TextView wordText;

    public NewWordTwoView(Context context) {
        this(context, null);
    }

    public NewWordTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        wordText = new TextView(context);
        wordText.setTextSize(40);
        addView(wordText);
    }

    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        wordText.setText(wordInfo == null ? "" : wordInfo.word);
    }
}
