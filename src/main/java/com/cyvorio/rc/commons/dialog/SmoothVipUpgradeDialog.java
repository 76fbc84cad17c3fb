/*
 * Builds the upgrade offer, with a fixed message, title and two buttons, only when setBtnListener
 * is called, so the dialog has no content until that call.
 */
package com.cyvorio.rc.commons.dialog;

import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Offers the upgrade to VIP; the upgrade button tells the listener.
 */
public class SmoothVipUpgradeDialog extends CommonDialog {

    public interface VipUpgradeDialogBtnListener {
        void onUpgradeClick();
    }

    public void setBtnListener(final VipUpgradeDialogBtnListener listener) {
        TextView message = new TextView(getActivityIn());
        message.setText("升级VIP，畅享全部练习");
        setContent(message, "升级VIP", "去升级", "取消", 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // Button 0 goes to the listener and the dialog is not closed here; any other
                // button, or button 0 with no listener, closes it.
                if (which == 0 && listener != null) {
                    listener.onUpgradeClick();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
