/*
 * Prompt shown before a match starts, with cancel and confirm buttons and a description whose
 * countdown number is filled in from countdownSeconds. It cannot be dismissed by an outside tap,
 * and reportError returns true only after confirm.
 */
package com.cyvorio.rc.modules.countdown;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class StartMatchDialog extends FrameDialog implements View.OnClickListener {
    private boolean confirmed = false;
    /**
     * Must be set with setCountdownSeconds before the view is created, otherwise the default 0
     * appears in the text.
     */
    private int countdownSeconds=0;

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
        TextView textView = ((TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc));
        // Every character 5 in the layout's text is replaced, not just one. For example, with
        // countdownSeconds 10 the text 'start in 5 s' becomes 'start in 10 s', and any other 5 in
        // that text changes as well.
        String tips = textView.getText().toString().replace("5","" + countdownSeconds);
        textView.setText(tips);
        getRootView().setBackgroundColor(0xB3000000);
    }

    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_start_match, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
