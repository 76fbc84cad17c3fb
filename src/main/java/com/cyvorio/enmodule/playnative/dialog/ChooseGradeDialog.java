/*
 * Shows one clickable line per grade in a vertical white layout. bind builds the lines and can run
 * either before or after the view exists. If setGrades comes first, bind returns early and
 * onCreateView builds the lines later. If it comes after, the lines are rebuilt.
 */
package com.cyvorio.enmodule.playnative.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the student pick one of the match's grades; the pick closes the dialog and goes to the
 * listener.
 */
public class ChooseGradeDialog extends FrameDialog {

    /**
     * Grade n from 1 to 6 shows entry n-1.
     */
    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * Never null; setGrades swaps a null for an empty list. The caller's list itself is kept, not
     * copied.
     */
    private List<Integer> mGrades = new ArrayList<Integer>();
    private OnFinishListener mListener;
    private LinearLayout mRoot;

    @Override
    public View onCreateView() {
        mRoot = new LinearLayout(getActivityIn());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(0xFFFFFFFF);
        bind();
        return mRoot;
    }

    public void setGrades(List<Integer> grades) {
        mGrades = grades == null ? new ArrayList<Integer>() : grades;
        bind();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    private void bind() {
        // Before onCreateView there is no layout to fill.
        if (mRoot == null) {
            return;
        }
        mRoot.removeAllViews();
        for (final Integer grade : mGrades) {
            TextView item = new TextView(getActivityIn());
            item.setGravity(Gravity.CENTER);
            // Grade 3 shows GRADE_NAMES[2]; grade 0 or 7 shows "0" or "7".
            item.setText(grade >= 1 && grade <= GRADE_NAMES.length ? GRADE_NAMES[grade - 1] : String.valueOf(grade));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener can open other
                    // screens.
                    dismiss();
                    if (mListener != null) {
                        mListener.onFinish(grade);
                    }
                }
            });
            mRoot.addView(item);
        }
    }

    public interface OnFinishListener {
        void onFinish(int grade);
    }
}
