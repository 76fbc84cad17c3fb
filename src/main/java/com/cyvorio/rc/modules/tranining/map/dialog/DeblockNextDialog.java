/*
 * Shows a dialog with a close button and a button to go on to the next level. The go-on button
 * dismisses the dialog, then calls the listener given to setConfirmListener, if one is set.
 */
package com.cyvorio.rc.modules.tranining.map.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * Description: 解锁下一关对话框
 */
public class DeblockNextDialog extends FrameDialog {

    /**
     * Optional callback. While it is null, the go-on button only dismisses the dialog.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
                case R.id.go_delocking_next_btn:
                    // Dismisses before invoking the callback, so the callback runs with the dialog
                    // already closing. It receives a null view, not the tapped button.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(null);
                    }
                    break;
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout layout = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_deblock_next_level, null);
        // Both buttons share one listener, which tells them apart by view id.
        layout.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.go_delocking_next_btn).setOnClickListener(clickListener);
        return layout;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
