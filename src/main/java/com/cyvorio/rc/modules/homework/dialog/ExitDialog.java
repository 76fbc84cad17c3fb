/*
 * A confirmation dialog with a subtitle and cancel and confirm buttons that the back key cannot
 * close. createView caches the three views. showContent then fills them and gives both buttons the
 * caller's one listener, which tells them apart by id.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class ExitDialog extends FrameDialog {

    private TextView subtitleText;
    private TextView cancelButton;
    private TextView confirmButton;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.exit_dialog_layout, null);
        subtitleText = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.sub_title);
        cancelButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.btn_cancel);
        confirmButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.btn_ok);
        return view;
    }

    public void showContent(String subtitle, String cancel, String confirm, View.OnClickListener listener) {
        subtitleText.setText(subtitle);
        // An empty or null cancel label hides the cancel button, leaving a single-button dialog.
        if(TextUtils.isEmpty(cancel))
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        // The subtitle view is hidden when empty and made visible again otherwise, so reusing the
        // dialog with a new message restores it.
        if(TextUtils.isEmpty(subtitle)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    // The back key must not close the dialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
