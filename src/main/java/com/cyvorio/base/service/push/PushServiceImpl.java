package com.cyvorio.base.service.push;

import android.content.Context;
import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * Binds the push channel on a worker thread with the URL of {@link #getPushBindUrl}; an empty
 * URL (nobody logged in) binds nothing. Arrivals are reported with {@link #report}.
 */
public abstract class PushServiceImpl implements PushService {

    private volatile String clientId;
    private volatile boolean bound;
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
                if (TextUtils.isEmpty(url) || Thread.currentThread().isInterrupted()) {
                    return;
                }
                BaseObject result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
                bound = result != null && result.isAvailable();
            }
        }, "push_bind");
        bindThread.start();
    }

    /**
     * Tells the server a push message arrived or was opened (blocking).
     */
    public boolean report(String data) {
        String url = getPushReportUrl(data);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        BaseObject result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        return result != null && result.isAvailable();
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void unregister(Context context) {
        if (bindThread != null) {
            bindThread.interrupt();
        }
        bound = false;
    }

    @Override
    public void release() {
        unregister(null);
        bindThread = null;
        clientId = null;
    }

    @Override
    public void releaseAll() {
        release();
    }
}
