/*
 * Shows a two-button dialog with a title and a message. createView inflates the layout and binds
 * four text views. setDialogContent then fills them and attaches one shared click-listener object,
 * which reports 0 for confirm and 1 for cancel. Because it uses the bound views, setDialogContent
 * must run after createView. setCloseable decides whether the back key may close the dialog.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;

/**
 * 新的弹框
 */

public class NewStyleCommonDialog extends FrameDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * Set by setCloseable; while false the back key is consumed.
     */
    private boolean cancelOnTouchOutside;

    public void setCloseable(boolean closeable) {
        cancelOnTouchOutside = closeable;
    }

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_new_style_common_dialog, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView =  view.findViewById(com.cyvorio.enmodule.R.id.tv_title);
        contentView =  view.findViewById(cn.cyvorio.scanthing.R.id.tv_content);
        cancelView =  view.findViewById(com.cyvorio.rc.student.R.id.tv_cancel);
        confirmView =  view.findViewById(com.cyvorio.rc.student.R.id.tv_confirm);

    }

    /**
     * Fills the dialog; its buttons report 0 (confirm) and 1 (cancel) to the listener.
     */
    public void setDialogContent(String title, String content, String confirm, String cancel,
                                 DialogUtils.OnDialogButtonClickListener listener) {
        // All four texts are set without checks, so an empty value leaves its view visible but
        // blank.
        titleView.setText(title);
        contentView.setText(content);
        confirmView.setText(confirm);
        cancelView.setText(cancel);
        // Each call creates a new listener and replaces the one on both buttons.
        NewStyleCommonDialogClickListener clickListener = new NewStyleCommonDialogClickListener();
        clickListener.listener = listener;
        clickListener.dialog = this;
        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Since the flag defaults to false, the back key is consumed until setCloseable(true) is
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelOnTouchOutside) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
