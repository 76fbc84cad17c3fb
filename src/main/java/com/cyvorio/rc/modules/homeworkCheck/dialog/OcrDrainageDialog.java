/*
 * Prompt dialog with a confirm button and a close button. Confirm only passes this dialog to the
 * listener and leaves closing to it, while close finishes the dialog directly.
 * setCanceledOnOutside sets outside-touch and back-key cancelling together.
 */
package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.view.KeyEvent;
import android.view.View;

public class OcrDrainageDialog extends com.cyvorio.rc.commons.xutils.FrameDialog {

    private OnClickListener onConfirmListener;

    private View confirmBtn;
    private View closeBtn;

    private boolean keyCancelable;

    @Override
    public View onCreateView() {

        View v = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_ocr_drainage_diaog, null);


        confirmBtn = v.findViewById(com.cyvorio.rc.student.R.id.id_btn);

        closeBtn = v.findViewById(cn.cyvorio.scanthing.R.id.id_close);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onConfirmListener != null) {
                    // The dialog is passed in so the listener can finish it; if no listener is
                    // set, tapping confirm does nothing.
                    onConfirmListener.onConfirm(OcrDrainageDialog.this);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcrDrainageDialog.this.finish();
            }
        });

        return v;
    }

    public void setCanceledOnOutside(boolean cancellable) {
        setCanceledOnTouchOutside(cancellable);
        // Kept separately because onKeyDown needs it; it is false until this is called with true.
        keyCancelable = cancellable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!keyCancelable) {
                // Returning true consumes the back key without calling super, so the dialog stays
                // open.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnConfirmListener(OnClickListener onClickListener) {
        this.onConfirmListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirm(com.cyvorio.rc.commons.xutils.FrameDialog dialog);
    }

}
