/*
 * Routes video URLs through one shared HttpProxyCacheServer so playback can be served from a local
 * cache.
 */
package com.cyvorio.rc.commons.video;

import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.solsabex.framework.utils.BaseApp;

public class VideoCacheUtil {

    private static HttpProxyCacheServer proxyServer;

    public static HttpProxyCacheServer getProxy() {
        // Created on first use with the application context and reused afterwards.
        proxyServer = proxyServer == null ? new HttpProxyCacheServer(BaseApp.getAppContext()) : proxyServer;
        return proxyServer;
    }

    public static String getProxyUrl(String url) {
        HttpProxyCacheServer cacheServer = getProxy();
        return null != cacheServer ? cacheServer.getProxyUrl(url) : null;
    }

    public static boolean isCached(String url) {
        String localUrl = getProxyUrl(url);
        return !TextUtils.isEmpty(localUrl) && localUrl.contains("file://");
    }
}
