/*
 * Builds centred dialogs through FrameDialog.createCenterDialog and fills them with
 * setDialogContent. The tip dialog is instead handed whole to CommonDialogUtils. The first
 * overload of createCommonDialog goes through the generic create helper with theme 0. The second
 * overload builds the new-style dialog directly and passes the caller's theme on.
 */
package com.cyvorio.chmodule.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvorio.chmodule.dialog.NewChCommonDialog;
import com.cyvorio.chmodule.playnative.dialog.ChNewStyleCommonDialog;
import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * The Chinese module's dialogs (title, text, confirm and cancel buttons); none is shown here, the
 * caller shows it. The context must be an Activity.
 */
public class ChDialogUtils {

    /**
     * Goes through create, which passes theme 0, so this dialog has no icon.
     */
    public static NewChCommonDialog createCommonDialog(Context context, String title, String content, String confirm,
                                                       String cancel, CommonDialogUtils.OnDialogButtonClickListener listener) {
        return create(context, NewChCommonDialog.class, title, content, confirm, cancel, listener);
    }

    /**
     * The new-style dialog; theme is the icon shown above the text (0: none).
     */
    public static ChNewStyleCommonDialog createCommonDialog(Context context, String title, String content, String confirm,
                                                            String cancel, int theme,
                                                            CommonDialogUtils.OnDialogButtonClickListener listener) {
        // The cast throws ClassCastException when the context is not an Activity.
        ChNewStyleCommonDialog dialog = FrameDialog.createCenterDialog((Activity) context,
                ChNewStyleCommonDialog.class, 0);
        dialog.setDialogContent(title, content, confirm, cancel, theme, listener);
        return dialog;
    }

    /**
     * The parameter order differs from the other builders: title, confirm, cancel, then content.
     * It is passed on to CommonDialogUtils in that same order.
     */
    public static CommonDialog createTipDialog(Context context, String title, String confirm, String cancel, String content,
                                               CommonDialogUtils.OnDialogButtonClickListener listener) {
        return CommonDialogUtils.createCommonDialog(context, title, confirm, cancel, content, listener);
    }

    /**
     * Generic, so any NewCommonDialog subclass is built and filled the same way and returned as
     * the requested type.
     */
    private static <T extends NewCommonDialog> T create(Context context, Class<T> clazz, String title, String content,
                                                        String confirm, String cancel,
                                                        CommonDialogUtils.OnDialogButtonClickListener listener) {
        // The same Activity cast as the new-style builder, with the same exception for other
        // contexts.
        T dialog = FrameDialog.createCenterDialog((Activity) context, clazz, 0);
        dialog.setDialogContent(title, content, confirm, cancel, 0, listener);
        return dialog;
    }
}
