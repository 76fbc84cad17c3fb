package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.services.Manual;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Tells the user that the power (manual) left is too low to play, with how much there is.
 */
public class PowerInfoDialog extends CommonDialog {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Manual.ManualService manualService = (Manual.ManualService) getSystemService("com.cyvorio.wb_manual");
        TextView message = new TextView(getActivityIn());
        message.setText(manualService == null ? "体力不足，休息一下再来吧"
                : "体力不足（" + manualService.getManual() + "/" + manualService.getMaxManual() + "），休息一下再来吧");
        setContent(message, "体力不足", "知道了", null, 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /** Whether the back key or a touch outside closes the dialog. */
    public void setCloseable(boolean closeable) {
        setEnableCancelOnBackPressed(closeable);
        setCanceledOnTouchOutside(closeable);
    }
}
