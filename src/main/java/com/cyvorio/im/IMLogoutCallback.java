/*
 * Logs the outcome of a logout request, using the user name held by the linked IMServiceImpl;
 * progress updates are ignored.
 */
package com.cyvorio.im;

import com.solsabex.framework.clientlog.LogUtil;
import com.hyphenate.helpdesk.callback.Callback;

class IMLogoutCallback implements Callback {

    /**
     * Must be set before onSuccess runs, because the success log reads userName from it.
     */
    IMServiceImpl imService;

    @Override
    public void onSuccess() {
        LogUtil.debug("imService", "登出聊天服务器 userName=" + imService.userName);
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.debug("imService", "登出失败 code=" + code + " | message = " + message);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
