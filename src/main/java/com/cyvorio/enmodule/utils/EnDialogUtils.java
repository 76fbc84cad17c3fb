/*
 * Builds centred pop-up dialogs of three kinds from a Context, texts and a click callback. Each
 * method casts the Context to Activity and has FrameDialog.createCenterDialog create the given
 * dialog class. It then sets a scale animation, fills in the texts with the callback and enables
 * back-key cancelling before returning the dialog. The three dialog classes expect title and
 * content in different argument orders.
 */
package com.cyvorio.enmodule.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.enmodule.playnative.dialog.EnNewCommonDialog;
import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class EnDialogUtils extends CommonDialogUtils {
    @SuppressLint("ClickableViewAccessibility")
    public static NewCommonDialog showCenterCommonDialog(Context context, String title,
                                                         String content,
                                                         String okTxt,
                                                         String cancelTxt,
                                                         OnDialogButtonClickListener callback) {
        // The cast throws ClassCastException when the Context is not an Activity, for example an
        // application context.
        NewCommonDialog dialog = FrameDialog.createCenterDialog((Activity) context,
                NewCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        // NewCommonDialog takes content before title and an extra 0 argument; the order here has
        // to follow that class's parameter list.
        dialog.setDialogContent(content, title, okTxt, cancelTxt, 0, callback);
        dialog.setBackCancelable(true);
        return dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static EnNewCommonDialog showCenterEnCommonDialog(Context context, String title,
                                                             String content,
                                                             String okTxt,
                                                             String cancelTxt,
                                                             OnDialogButtonClickListener callback) {
        EnNewCommonDialog dialog = FrameDialog.createCenterDialog((Activity) context,
                EnNewCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        // EnNewCommonDialog also takes content first, but it has no extra numeric argument.
        dialog.setDialogContent(content, title, okTxt, cancelTxt, callback);
        dialog.setBackCancelable(true);
        return dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static EnExitDialog showCenterExitDialog(Context context, String title, String content, String okTxt, String cancelTxt, OnDialogButtonClickListener callback) {
        EnExitDialog dialog = FrameDialog.createCenterDialog((Activity) context,
                EnExitDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        // EnExitDialog takes title first and then content, unlike the two dialogs above; swapping
        // them would put the title text in the content view.
        dialog.setDialogContent(title, content, okTxt, cancelTxt, callback);
        // For EnExitDialog this also turns on cancelling by touching outside, because its
        // setBackCancelable sets both behaviours.
        dialog.setBackCancelable(true);
        return dialog;
    }
}
