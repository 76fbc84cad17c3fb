package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Produces a signature for a Context and reports whether signing is available.
 */
public interface SecurityService extends BaseService {

    /**
     * 加密服务是否可用
     */
    boolean isEnabled();

    /**
     * 生成签名
     */
    String getSignature(Context context);
}
