/*
 * Confirms turning off the eye-protection float ball. Outside taps are ignored and cancel only
 * dismisses. Confirm hides the ball passed in through setFloatBall, switches protection off in
 * ProtectEyesManager, dismisses and logs an event. The description tells the user where to switch
 * it back on.
 */
package com.cyvorio.rc.modules.eyeProtection.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 悬浮球关闭Dialog
 */
public class ProtectEyesFloatBallCloseDialog extends FrameDialog {
    private View floatBall;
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
                // floatBall must have been set with setFloatBall before the user can tap confirm,
                // or this line fails on null.
                floatBall.setVisibility(View.GONE);
                ProtectEyesManager.getInstance().turnOffEyeProtection();
                dismiss();
                BoxLogUtils.logEvent("slbc02", null, true);
            }
        });
        getView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView descView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc);
        String desc = "您可以在 设置>护眼模式 再次开启小精灵";
        SpannableString SS = new SpannableString(desc);
        // Offsets 5 to 12 cover "设置>护眼模式", the settings path after "您可以在 ", which is both coloured
        // and made bold.
        SS.setSpan(new ForegroundColorSpan(Color.parseColor("#5EBAFF")),
                5, 12,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SS.setSpan(new StyleSpan(Typeface.BOLD),
                5, 12,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(SS);
        getRootView().setBackgroundColor(0xB3000000);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ProtectEyesFloatBallCloseDialog setFloatBall(View floatBall) {
        this.floatBall = floatBall;
        return this;
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_float_ball_close, null);
    }
}
