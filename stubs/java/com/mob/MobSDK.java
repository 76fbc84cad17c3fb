/*
 * Stand-in for the Mob SDK tools (ShareSDK's base library), which no registry serves here.
 * Holds the application context that the app hands in at start.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
