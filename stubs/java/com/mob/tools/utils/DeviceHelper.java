/*
 * Stand-in for the Mob SDK tools (ShareSDK's base library), which no registry serves here.
 * The device key is made once and kept in the app's preferences.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceHelper {
    private static DeviceHelper instance;

    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context);
        }
        return instance;
    }

    public synchronized String getDeviceKey() {
        SharedPreferences prefs = context.getSharedPreferences("mob_device", Context.MODE_PRIVATE);
        String key = prefs.getString("device_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_key", key).apply();
        }
        return key;
    }
}
