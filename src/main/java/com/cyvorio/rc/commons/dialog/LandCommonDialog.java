package com.cyvorio.rc.commons.dialog;

import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;

/**
 * A message dialog for the landscape screens: a text, a title and up to two buttons.
 */
public class LandCommonDialog extends CommonDialog {

    public void setData(String content, String title, String leftText, String rightText, int icon,
                        CommonDialogUtils.OnDialogButtonClickListener listener) {
        TextView message = new TextView(getActivityIn());
        message.setText(content);
        setContent(message, title, leftText, rightText, icon, listener);
    }

    /** Whether the back key or a touch outside closes the dialog. */
    public void setCloseable(boolean closeable) {
        setEnableCancelOnBackPressed(closeable);
        setCanceledOnTouchOutside(closeable);
    }
}
