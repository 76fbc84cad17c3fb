/*
 * Click listener that dismisses the popup in popupWindow; that field must be set before the first
 * click.
 */
package com.cyvorio.rc.commons.xutils;

import android.view.View;

import com.cyvorio.rc.commons.widgets.PopupWindowCompat;

final class DismissClickListener implements View.OnClickListener {
    PopupWindowCompat popupWindow;

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
