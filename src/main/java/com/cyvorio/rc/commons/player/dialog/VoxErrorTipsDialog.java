package com.cyvorio.rc.commons.player.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Tells why a recording could not be evaluated. Its button closes it as a cancel does, so the
 * keyboard goes back to the start.
 */
public class VoxErrorTipsDialog extends FrameDialog {

    private String message;
    private OnCancelListener cancelListener;
    private TextView messageView;

    /** The view is built when the dialog is created, so the text goes on it as well. */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
        cancelListener = listener;
    }

    @Override
    public View onCreateView() {
        LinearLayout layout = new LinearLayout(getActivityIn());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        layout.setPadding(48, 48, 48, 32);
        messageView = new TextView(getActivityIn());
        messageView.setTextSize(16);
        messageView.setTextColor(0xff333333);
        messageView.setText(message);
        layout.addView(messageView);
        Button button = new Button(getActivityIn());
        button.setText("我知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(VoxErrorTipsDialog.this);
                }
                dismiss();
            }
        });
        layout.addView(button);
        return layout;
    }
}
