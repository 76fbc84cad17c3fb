package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Reports whether the installed app is the signed original, and its distribution channel.
 */
public interface SecurityService extends BaseService {

    /**
     * 安装包是否有效
     */
    boolean isValid();

    /**
     * 获取渠道
     */
    String getChannel(Context context);
}
