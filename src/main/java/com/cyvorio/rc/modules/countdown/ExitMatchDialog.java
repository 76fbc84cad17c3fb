/*
 * Exit-the-match confirmation with cancel and confirm buttons, not closed by outside taps. Both
 * buttons dismiss it, and reportError returns true only if confirm was pressed.
 */
package com.cyvorio.rc.modules.countdown;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class ExitMatchDialog extends FrameDialog implements View.OnClickListener {
    /**
     * Stays false on cancel and is never reset, so a reused instance keeps true after a single
     * confirm.
     */
    private boolean confirmed=false;
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Outside taps do not dismiss it, which leaves the two buttons to close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        getRootView().setBackgroundColor(0xB3000000);
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_exit_match,null);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls through with no effect.
        switch (v.getId()){
            case R.id.tv_confirm:
                confirmed=true;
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
