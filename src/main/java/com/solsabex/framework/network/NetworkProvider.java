/*
 * Hands out one NetworkSensor for the app, made from the app context on the first request; the
 * lock keeps concurrent first calls from making two.
 */
package com.solsabex.framework.network;

import com.solsabex.framework.utils.BaseApp;

/** Where the app asks about the device's network. */
public class NetworkProvider {

    private static final NetworkProvider instance = new NetworkProvider();

    private NetworkSensor networkSensor;

    public static NetworkProvider getNetworkProvider() {
        return instance;
    }

    public synchronized NetworkSensor getNetworkSensor() {
        if (networkSensor == null) {
            networkSensor = new NetworkSensor(BaseApp.getAppContext());
        }
        return networkSensor;
    }
}
