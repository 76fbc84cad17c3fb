package com.cyvorio.enmodule.playnative.dialog;

import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;

/**
 * The English module's message dialog: content first, then title and the two buttons.
 */
public class EnNewCommonDialog extends NewCommonDialog {

    public void setDialogContent(String content, String title, String confirmText, String cancelText,
                                 CommonDialogUtils.OnDialogButtonClickListener listener) {
        setDialogContent(title, content, confirmText, cancelText, 0, listener);
    }

    /**
     * The dialog's views are made from the content when it is set, so nothing is left to make
     * before it shows.
     */
    public void setupViews() {
    }
}
