/*
 * Shows a reminder that can't be closed by tapping outside it; its layout text has "15" replaced
 * by the real elapsed minutes from ProtectEyesManager. The confirm button dismisses it and logs an
 * analytics event.
 */
package com.cyvorio.rc.modules.eyeProtection.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 15分钟护眼提醒Dialog
 */
public class ProtectEyesFifteenMinutesDialog extends FrameDialog {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getView().findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BoxLogUtils.logEvent("slbc03", null, true);
            }
        });
        TextView descView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc);
        // Every "15" in the layout's description becomes the current minute count, so the wording
        // follows the actual elapsed time.
        String originDesc = descView.getText().toString();
        String newDesc = originDesc.replace("15",
                "" + ProtectEyesManager.getInstance().getElapsedMinutes());

        SpannableString ss = new SpannableString(newDesc);
        // The highlight range is fixed at offsets 7 to 11 of the replaced text, however many
        // digits the minute count has.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fd944e")),
                7, 11,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(ss);

        getRootView().setBackgroundColor(0xB3000000);
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_15_minutes, null);
    }
}
