package com.cyvorio.rc.modules.utils;

import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

/**
 * View sizes for the play and check screens.
 */
public class ViewUtil {

    public static int dip2px(float dp) {
        return UIUtils.dip2px(dp);
    }

    /**
     * A keyboard spans the width of the screen it is put on; one that already has its own layout
     * keeps it.
     */
    public static void adjustKeyBoard(IKeyBoardView keyBoard, int keyBoardType) {
        if (keyBoard == null || keyBoard.getView() == null) {
            return;
        }
        View view = keyBoard.getView();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
