/*
 * Builds a centred vertical column with a message and one button, and sends the button's click to
 * doExit from PlayResultFragment. Subclasses change only the text by overriding getMessage.
 * onCreateViewImpl reads that text once, when it builds the view, so a view already on screen
 * keeps the text it was built with.
 */
package com.cyvorio.enmodule.playnative.result;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.enmodule.playnative.base.PlayResultFragment;

/**
 * Shown after an English exam is handed in: the paper is being marked; the button closes the
 * play.
 */
public class ExamResultWaitingFragment extends PlayResultFragment {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText(getMessage());
        root.addView(message);
        Button done = new Button(getActivity());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
        root.addView(done);
        return root;
    }

    /**
     * Hook for subclasses; the base returns a fixed text.
     */
    protected String getMessage() {
        return "试卷已提交，正在等待老师批改";
    }
}
