package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * 英语阅读题的作答结果: the passage with the student's answers in its blanks, and the right answers
 * where shown. A click on it goes to the item listener as a click on row 0.
 */
public class HWEnglishReadQuestionView extends HWBlankQuestionView {

    public HWEnglishReadQuestionView(Context context) {
        super(context);
    }

    public HWEnglishReadQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, 0, 0);
                }
            }
        });
    }
}
