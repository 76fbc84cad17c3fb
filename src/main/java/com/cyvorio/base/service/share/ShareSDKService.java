/*
 * Hands a ShareSDK platform a ready parameter map and the listener for its result, for callers
 * that build their own parameters.
 */
package com.cyvorio.base.service.share;

import com.solsabex.framework.service.BaseService;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares ready-made ShareSDK parameters to a platform.
 */
public interface ShareSDKService extends BaseService {

    void share(Platform platform, HashMap<String, Object> params, PlatformActionListener listener);
}
