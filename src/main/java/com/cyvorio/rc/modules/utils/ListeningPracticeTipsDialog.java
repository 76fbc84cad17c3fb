/*
 * Shows the listening-practice tips layout as a non-slideable FrameDialog whose one handled click,
 * on the confirm button, dismisses it.
 */
package com.cyvorio.rc.modules.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 听力练习 中的提示弹框
 */
public class ListeningPracticeTipsDialog extends FrameDialog implements View.OnClickListener {

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_listening_practice_tips, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Turns off sliding, leaving the confirm button as the dismiss path this class wires up.
        setSlideable(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The dialog layout must contain a TextView with id confirm_btn, or the cast or the
        // listener call fails.
        TextView okTV = (TextView) view.findViewById(R.id.confirm_btn);
        okTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            dismiss();
        }
    }
}
