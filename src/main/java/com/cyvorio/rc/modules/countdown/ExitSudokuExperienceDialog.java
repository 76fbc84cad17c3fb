/*
 * Same confirm-or-cancel flow as the match exit dialog, but it inflates the sudoku experience exit
 * layout. reportError tells whether confirm closed it.
 */
package com.cyvorio.rc.modules.countdown;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class ExitSudokuExperienceDialog extends FrameDialog implements View.OnClickListener {
    /**
     * Only the confirm branch of onClick sets this, and it is not cleared when the dialog is shown
     * again.
     */
    private boolean confirmed = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Applies the fixed background colour to the root view after the buttons are wired.
        getRootView().setBackgroundColor(0xB3000000);
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_exit_match_sudo_experience, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flag is set first and dismiss comes second, so the result is ready before any
            // dismissal handling reads it.
            case R.id.tv_confirm:
                confirmed = true;
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public boolean reportError() {
        return confirmed;
    }
}
