package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * The base of the app's dialogs, as the common code names it: the dialog base of
 * modules.classgroup.dialog, with the factories and the view hook its callers here use. A
 * subclass makes its view in createView() or onCreateView().
 */
public abstract class FrameDialog extends com.cyvorio.rc.modules.classgroup.dialog.FrameDialog {

    private boolean cancelOnBackPressed = true;

    @Override
    public View createView() {
        return onCreateView();
    }

    public View onCreateView() {
        return null;
    }

    /** Whether the back key closes the dialog. */
    public void setEnableCancelOnBackPressed(boolean enable) {
        cancelOnBackPressed = enable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelOnBackPressed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Dialogs that show a title override this to put the text in their title view. */
    public void setTitle(String title) {
    }

    /**
     * A dialog in the middle of the screen, with this horizontal margin (dp), scaled in; null when
     * the activity is gone.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createCenterDialog(Activity activityIn, Class<T> clazz, int horizontalMargin) {
        com.cyvorio.rc.modules.classgroup.dialog.FrameDialog dialog =
                createDialogWithMargin(activityIn, clazz, horizontalMargin, 0, AnimStyle.STYLE_SCALE);
        if (dialog != null) {
            dialog.setAlign(13);
        }
        return (T) dialog;
    }

    public static <T> T create(Activity activityIn, Class<T> clazz, int horizontalMargin) {
        return createCenterDialog(activityIn, clazz, horizontalMargin);
    }

    public static <T> T buildDialog(Activity activityIn, Class<T> clazz, int horizontalMargin) {
        return createCenterDialog(activityIn, clazz, horizontalMargin);
    }

    /**
     * A dialog at this distance (px) from the top, dropped in unless another style is given.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createDialogAt(Activity activityIn, Class<T> clazz, int horizontalMargin, int top,
                                       AnimStyle animStyle) {
        return (T) createDialogWithMargin(activityIn, clazz, horizontalMargin, top,
                animStyle == null ? AnimStyle.STYLE_DROP : animStyle);
    }
}
