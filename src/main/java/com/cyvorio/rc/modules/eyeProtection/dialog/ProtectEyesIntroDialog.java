/*
 * Introduces the eye-protection helper once its view exists. Outside taps don't close it, confirm
 * only dismisses, and the helper's name in the greeting is coloured over a dark translucent
 * backdrop.
 */
package com.cyvorio.rc.modules.eyeProtection.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 小精灵护眼助手弹出介绍窗口
 */
public class ProtectEyesIntroDialog extends FrameDialog {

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
            }
        });

        TextView descView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc);
        String desc = "嗨～我是护眼小精灵，我会一直陪伴着你学习，守护你的眼睛～";
        SpannableString SS = new SpannableString(desc);
        // Offsets 4 to 9 cover "护眼小精灵", the five characters after "嗨～我是".
        SS.setSpan(new ForegroundColorSpan(Color.parseColor("#f07c7c")),
                4, 9,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(SS);
        // The root view's background is set after inflation, so it overrides whatever the layout
        // defines.
        getRootView().setBackgroundColor(0xB3000000);
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_intro, null);
    }
}
