/*
 * Wraps a helpdesk Callback so that each result is passed on on the UI thread. Errors also show a
 * toast chosen by error code.
 */
package com.cyvorio.rc.modules.cscenter.service;

import android.content.Context;
import android.widget.Toast;

import com.solsabex.framework.utils.UiThreadHandler;
import com.hyphenate.helpdesk.callback.Callback;

class RegisterCallbackWrapper implements Callback{
    /**
     * Package-private and unset by default. The code that creates this wrapper must set both
     * callback and context before any result arrives.
     */
    Callback callback;
    Context context;

    @Override
    public void onSuccess() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void onError(final int code, final String message) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The wrapped callback runs before the toast. Codes 2, 203, 202 and 205 each get
                // their own message, and any other code gets a generic registration-failed
                // message.
                callback.onError(code, message);
                if (code == 2)
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                else if (code == 203)
                    Toast.makeText(context, "用户已经存在", Toast.LENGTH_SHORT).show();
                else if (code == 202)
                    Toast.makeText(context, "无开放注册权限", Toast.LENGTH_SHORT).show();
                else if (code == 205)
                    Toast.makeText(context, "用户名非法", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgress(final int progress, final String status) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress, status);
            }
        });
    }
}
