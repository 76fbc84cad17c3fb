/*
 * Dialog button handler: status 0 ends the play via notifyPlayStop, and every status dismisses the
 * dialog; fragment must be set before a click.
 */
package com.cyvorio.rc.modules.play.base;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;

/**
 * 退出回调接口
 *
 */
class QuitDialogListener implements DialogUtils.OnDialogButtonClickListener {

    BasePlayFragment fragment;

    @Override
    public void onItemClick(FrameDialog dialog, int status) {
        if (status == 0) {
            fragment.notifyPlayStop();
        }
        dialog.dismiss();
    }
}
