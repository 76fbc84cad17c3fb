package com.cyvorio.rc.modules.homework.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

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

    /**
     * Views are only looked up here; no click listeners are attached.
     */
    private void initViews(View view) {
        titleView =  view.findViewById(com.cyvorio.enmodule.R.id.tv_title);
        contentView =  view.findViewById(cn.cyvorio.scanthing.R.id.tv_content);
        cancelView =  view.findViewById(com.cyvorio.rc.student.R.id.tv_cancel);
        confirmView =  view.findViewById(com.cyvorio.rc.student.R.id.tv_confirm);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelOnTouchOutside) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
