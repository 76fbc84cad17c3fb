/*
 * Dialog whose OK button forwards to an optional DialogListener and whose description joins prefix
 * with a fixed sentence. Both listener and prefix are read in onViewCreatedImpl.
 */
package com.cyvorio.rc.modules.playnative;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class CapsHomeWorkOFFDialog extends FrameDialog {

    TextView descView;
    private DialogListener listener;
    private String prefix;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_caps_homework_off, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        view.findViewById(cn.cyvorio.scanthing.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener may be unassigned, in which case tapping OK does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        descView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc);
        // prefix is read only here, so a null prefix yields just the fixed sentence, and later
        // changes to prefix don't update the text.
        descView.setText((prefix == null ? "" : prefix) + "没有在假期练习范围内，可以直接开启进入");
    }

    /**
     * The OK handler only calls onConfirm; it neither finishes nor dismisses the dialog itself.
     */
    public interface DialogListener {

        void onConfirm();
    }
}
