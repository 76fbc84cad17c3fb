/*
 * Handles clicks from both NewStyleCommonDialog buttons by mapping the view id to 0 for confirm or
 * 1 for cancel. The listener and dialog fields must be assigned before any click.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.view.View;

import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;

class NewStyleCommonDialogClickListener implements View.OnClickListener {
    DialogUtils.OnDialogButtonClickListener listener;
    NewStyleCommonDialog dialog;
    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        if (v.getId()== R.id.tv_confirm) {
            listener.onItemClick(dialog, 0);
        }else if (v.getId()== R.id.tv_cancel) {
            listener.onItemClick(dialog, 1);
        }
    }
}
