/*
 * Lazily creates a single HttpProxyCacheServer for the app context on first use. getProxyUrl
 * rewrites a URL through that shared server.
 */
package com.cyvorio.rc.modules.utils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.cyvorio.rc.App;

public class VideoCacheUtil {
    private static HttpProxyCacheServer proxyServer;

    public static HttpProxyCacheServer getProxyServer() {
        proxyServer = proxyServer == null ? new HttpProxyCacheServer(App.getAppContext()) : proxyServer;

        return proxyServer;
    }

    public static String getProxyUrl(String url){
        if (getProxyServer() != null){
            return getProxyServer().getProxyUrl(url);
        }
        return null;
    }
}
