/*
 * Shows a tip during homework that can only be closed by its close button, because the back key is
 * always consumed. By default the close button dismisses the dialog. setCloseListener can replace
 * that behaviour once createView has bound the button.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

/**
 * 描述：作业内解题提示框
 */
public class ProblemSolveTipDialog extends FrameDialog {

    private ImageView closeButton;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.problem_solve_tip_dialog, null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        closeButton = view.findViewById(com.cyvorio.rc.student.R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemSolveTipDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true for every back key press means the back key never closes this dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the default dismiss listener, so a listener set here must close the dialog itself
     * if that is wanted.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
