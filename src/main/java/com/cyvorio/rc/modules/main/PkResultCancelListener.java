package com.cyvorio.rc.modules.main;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;

/**
 * 取消PK结果监听
 */
class PkResultCancelListener implements DialogFragment.OnCancelListener {
    OnlineConfigInfo.ClassPKResultNotifyInfo pkResultInfo;
    MainClassGroupFragment owner;

    /**
     * Cancelling the dialog reports pkResultInfo.noticeId through owner's configService. Both fields must
     * be set first.
     */
    @Override
    public void onCancel(DialogFragment<?> dialogFragment) {
        owner.configService.requestConfig(pkResultInfo.noticeId);
    }
}
