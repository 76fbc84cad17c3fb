/*
 * Shows the first guide screen. createView inflates the layout, and onViewCreatedImpl colours the
 * root view and makes the annotated start button call the confirm listener. setConfirmListener
 * must be called before the button is tapped, because the click calls the listener without
 * checking for null. The back key is always swallowed.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;

/**
 * 描述：答题引导对话框
 */
public class HandWritingGuideDialog extends FrameDialog {
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_study)
    View startStudyButton;

    private DialogConfirmListener confirmListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_hand_writing_guide_m, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        startStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; whatever happens next is up to the listener.
                confirmListener.onConfirm();
            }
        });
    }

    public interface DialogConfirmListener {
        void onConfirm();
    }
    public void setConfirmListener(DialogConfirmListener listener) {
        this.confirmListener = listener;
    }
    /**
     * 不响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the guide cannot be skipped with it; other keys go to the base.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
