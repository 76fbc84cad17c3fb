/*
 * init stores the clientId and starts a "push_bind" thread, which asks getPushBindUrl for an
 * address and issues one GET to it. unregister interrupts that thread, and release also drops the
 * thread and clientId references.
 */
package com.cyvorio.base.service.push;

import android.content.Context;
import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Binds the push channel on a worker thread with the URL of {@link #getPushBindUrl}; an empty
 * URL (nobody logged in) binds nothing.
 */
public abstract class PushServiceImpl implements PushService {

    private volatile String clientId;
    private Thread bindThread;

    public abstract String getPushBindUrl(String clientId);

    public abstract String getPushReportUrl(String data);

    @Override
    public void init(Context context, final String clientId) {
        this.clientId = clientId;
        bindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getPushBindUrl(clientId);
                // The interrupt flag is checked only here, once, before the request is made.
                if (TextUtils.isEmpty(url) || Thread.currentThread().isInterrupted()) {
                    return;
                }
                new DataAcquirer<BaseObject>().get(url, new BaseObject());
            }
        }, "push_bind");
        bindThread.start();
    }

    @Override
    public void unregister(Context context) {
        if (bindThread != null) {
            bindThread.interrupt();
        }
    }

    @Override
    public void release() {
        // Interrupting first means a bind thread that has not yet reached its check returns
        // without sending a request.
        unregister(null);
        bindThread = null;
        clientId = null;
    }

    @Override
    public void releaseAll() {
        release();
    }
}
