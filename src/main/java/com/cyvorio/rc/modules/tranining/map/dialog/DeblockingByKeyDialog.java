/*
 * Shows a dialog offering to unlock with a key. The close button dismisses it. The unlock button
 * logs an event, then forwards to the listener given to setConfirmListener, if one is set.
 */
package com.cyvorio.rc.modules.tranining.map.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * Description: 使用钥匙解锁对话框
 */
public class DeblockingByKeyDialog extends FrameDialog {

    private View.OnClickListener confirmListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
                // Unlike the close path, this branch does not dismiss, so the dialog stays up
                // unless the callback closes it. The callback receives null as its view.
                case R.id.go_delocking_btn:
                    // The event is logged even when no confirm listener has been set.
                    UMengUtils.onEvent("b_aoshu_grade_key_unlock");
                    if (confirmListener != null) {
                        confirmListener.onClick(null);
                    }
                    break;
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout layout = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_delocking_by_key, null);
        layout.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.go_delocking_btn).setOnClickListener(clickListener);
        return layout;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
