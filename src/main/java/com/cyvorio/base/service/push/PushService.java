package com.cyvorio.base.service.push;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Ties this device's push channel to the logged-in user on the server.
 */
public interface PushService extends BaseService {

    /**
     * Binds the push channel clientId (done off the calling thread).
     */
    void init(Context context, String clientId);

    /**
     * Stops push messages for this device, as on logout.
     */
    void unregister(Context context);

    void release();
}
