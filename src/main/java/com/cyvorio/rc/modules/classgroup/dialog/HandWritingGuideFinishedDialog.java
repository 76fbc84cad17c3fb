/*
 * Shows the guide-finished screen with a falling-piece animation. onViewCreatedImpl colours the
 * root view, gives the SnowFall widget eight drawables and starts it, and makes the annotated
 * homework button call the optional confirm listener. onDestroyImpl releases the SnowFall before
 * the base teardown, pairing with the start in onViewCreatedImpl. The back key is always consumed.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.widgets.SnowFall;

/**
 * 描述：答题引导答完题目对话框
 */
public class HandWritingGuideFinishedDialog extends FrameDialog {

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    View startHomeworkButton;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_snowfall)
    SnowFall snowFall;

    private DialogConfirmListener confirmListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_hand_writing_guide_finished_m, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        // The eight piece drawables are passed to SnowFall in this order.
        snowFall.setSnowRes(new int[]{
                cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8
        });
        snowFall.start(2);
        startHomeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this class dismisses the dialog; only the listener, if set, acts on
                // the tap.
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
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
        // Consumes the back key; any other key goes to the base.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroyImpl() {
        // Pairs with start in onViewCreatedImpl and assumes the view was created, since snowFall
        // is used without a null check.
        snowFall.release();
        super.onDestroyImpl();
    }
}
