/*
 * Shows a holiday-homework hint from its own layout and closes through finish() when the go-on
 * view is tapped. setCancelable only changes the flag that onKeyDown reads to decide whether the
 * back key is blocked.
 */
package com.cyvorio.rc.modules.play.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class PlayHWHolidayHintDialog extends FrameDialog {
    private View goonButton;
    /**
     * False by default, so the back key stays blocked until setCancelable(true) is called.
     */
    private boolean cancelable;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_play_hw_holiday_hint, null);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        goonButton = view.findViewById(R.id.rl_play_hw_holiday_hint_goon);
        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back as handled and keeps the dialog open; other keys, or back when
        // cancelable, go to FrameDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable == false) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
