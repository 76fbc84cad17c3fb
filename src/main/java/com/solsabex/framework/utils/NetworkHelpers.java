package com.solsabex.framework.utils;

import android.content.Context;

/**
 * The state of the device's network connection: the app's NetworkHelpers under the framework's
 * name, with the mobile-network check.
 */
public class NetworkHelpers extends com.cyvorio.rc.base.utils.NetworkHelpers {

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == NETWORK_MOBILE;
    }
}
