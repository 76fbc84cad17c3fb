package com.cyvorio.rc.commons.dialog;

import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;

/**
 * A message dialog: a title, a text and up to two buttons.
 */
public class NewCommonDialog extends CommonDialog {

    public void setDialogContent(String title, String content, String confirmText, String cancelText, int icon,
                                 CommonDialogUtils.OnDialogButtonClickListener listener) {
        TextView message = new TextView(getActivityIn());
        message.setText(content);
        setContent(message, title, confirmText, cancelText, icon, listener);
    }

    /** Whether the back key or a touch outside closes the dialog. */
    public void setCancelable(boolean cancelable) {
        setEnableCancelOnBackPressed(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelEnabled(boolean cancelable) {
        setCancelable(cancelable);
    }
}
