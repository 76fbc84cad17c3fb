/*
 * Dialog whose one clickable image tries to open another app by its hard-coded package name and
 * then closes. createView inflates the layout. onViewCreatedImpl wires the click after the base
 * class has finished its own setup.
 */
package com.cyvorio.rc.student.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class WeChatSubscribeDialog extends FrameDialog {
    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_wechat_subscribe, null);
    }

    @Override
    public void onViewCreatedImpl(View arg0, Bundle arg1) {
        super.onViewCreatedImpl(arg0, arg1);

        getView().findViewById(R.id.iv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportError();
                dismiss();
            }
        });
    }

    /**
     * Returns true only when startActivity returned without throwing. Any exception is logged and
     * gives false. The click handler ignores this result and dismisses the dialog either way.
     */
    public boolean reportError() {
        boolean result = false;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            getActivityIn().startActivity(it);
            result = true;
        } catch(Exception e) {
            LogUtil.error("openWXApp", "startActivity fail, exception = " + e.getMessage());
        }
        return result;
    }
}
