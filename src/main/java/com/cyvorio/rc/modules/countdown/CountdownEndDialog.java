/*
 * Confirmation dialog shown when a countdown ends, displaying the end time and a single confirm
 * button. It cannot be dismissed by an outside tap, and reportError tells whether confirm was
 * pressed.
 */
package com.cyvorio.rc.modules.countdown;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class CountdownEndDialog extends FrameDialog implements View.OnClickListener {
    private boolean confirmed=false;
    /**
     * Must be set through setEndTime before the view is created. It is read only once in
     * onViewCreatedImpl, so later changes do not refresh the text.
     */
    private long endTime=0;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The end time is passed to DateUtil as its decimal string with a year-to-second pattern,
        // and a fixed suffix is appended to the description.
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        ((TextView)view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc)).setText( DateUtil.formatDate(""+endTime,"yyyy/MM/dd HH:mm:ss")+"结束");
        getRootView().setBackgroundColor(0xB3000000);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_countdown_end,null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_confirm){
            // The flag is set before dismiss, so a caller reading reportError after dismissal sees
            // true.
            confirmed=true;
            dismiss();
        }
    }

    public boolean reportError() {
        return confirmed;
    }
}
