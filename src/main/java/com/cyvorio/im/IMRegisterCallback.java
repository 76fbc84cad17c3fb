/*
 * Logs the outcome of a registration request; on error it logs the code and message, and progress
 * updates are ignored.
 */
package com.cyvorio.im;

import com.solsabex.framework.clientlog.LogUtil;
import com.hyphenate.helpdesk.callback.Callback;

class IMRegisterCallback implements Callback {
    @Override
    public void onSuccess() {
        LogUtil.debug("imService", "regist success");
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.debug("imService", "登出失败 code=" + code + " | message = " + message);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
