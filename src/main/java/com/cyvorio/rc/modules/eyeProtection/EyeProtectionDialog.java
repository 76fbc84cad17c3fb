/*
 * A dialog that shows how long the app has been used and asks whether to turn on eye-protection
 * mode. Callers set button text and listeners through setOkButton and setCancelButton before the
 * view is created, because onViewCreatedImpl reads them at that point. A button whose text is
 * empty keeps its layout visibility and gets no listener. A tap on the root view and the back key
 * both lead to cancel behavior.
 */
package com.cyvorio.rc.modules.eyeProtection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class EyeProtectionDialog extends FrameDialog {
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    @AttachViewId(R.id.btn_eye_protection_ok)
    private Button okButton;

    @AttachViewId(R.id.btn_eye_protection_cancel)
    private Button cancelButton;

    @AttachViewId(R.id.tv_eye_desc)
    private TextView descView;

    private String okText;
    private String cancelText;

    private EyeProtectionService service;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Must be fetched here, before onViewCreatedImpl calls getSpendTime on it.
        service = (EyeProtectionService) getSystemService("com.cyvorio.eye");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        okButton = (Button) getView().findViewById(R.id.btn_eye_protection_ok);
        cancelButton = (Button) getView().findViewById(R.id.btn_eye_protection_cancel);
        descView = (TextView) getView().findViewById(R.id.tv_eye_desc);
        // The spent time is divided by 1000 to get seconds, so 125000 becomes 125 before
        // formatting.
        descView.setText("已使用app" + DateUtil.formatDuration(service.getSpendTime()/1000) +",是否开启护眼模式?");
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(cancelListener);
        }
        // Both the ok and cancel labels are replaced by the texts that were set.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(okListener);
        }
        // A tap anywhere on the root view runs the same listener as the cancel button. That
        // listener is null if setCancelButton was never called.
        getRootView().setOnClickListener(cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. It fires the cancel button's listener only if one was
            // attached above.
            cancelButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOkButton(String okText, View.OnClickListener listener){
        this.okText = okText;
        this.okListener = listener;
    }

    public void setCancelButton(String cancelText, View.OnClickListener listener){
        this.cancelText = cancelText;
        this.cancelListener = listener;
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_eye_protection, null);
    }
}
