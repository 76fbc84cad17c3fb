/*
 * Dialog button handler: status 0 calls setPlayPaused(false) and any other status calls
 * notifyPlayStop. It then dismisses the fragment's commonDialog rather than the dialog passed in,
 * so both must be set.
 */
package com.cyvorio.rc.modules.play.base;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;

/**
 * 继续or退出 的回调接口
 *
 */
class ResumeOrQuitListener implements DialogUtils.OnDialogButtonClickListener {

    BasePlayFragment fragment;


    @Override
    public void onItemClick(FrameDialog dialog, int status) {
        if(status == 0){
            fragment.setPlayPaused(false);
        }else{
            fragment.notifyPlayStop();
        }
        fragment.commonDialog.dismiss();
    }
}
