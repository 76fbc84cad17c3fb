/*
 * Shows a reward screen over a dark backdrop. createView supplies the layout. onViewCreatedImpl
 * colours the root view and makes the annotated start button call confirmListener when that
 * listener is set. Nothing in this class dismisses the dialog, and the back key is always
 * swallowed.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;

/**
 * 描述：答题引导奖励对话框
 */
public class HandWriteingGuideRewardDialog extends FrameDialog {

    /**
     * Bound from the annotated id; it is first used only after super.onViewCreatedImpl returns.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_study)
    View startStudyButton;

    private DialogConfirmListener confirmListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_hand_write_guide_reward_m, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Sets the backdrop colour on the root view that the base created.
        mRootView.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        startStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public interface DialogConfirmListener {
        void onConfirm();
    }

    /**
     * 不响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it cannot close this dialog; other keys go to the base.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
