/*
 * Stand-in for ShareSDK (Mob), which no registry serves here: a plain share service that lets the app run.
 */
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

public class ShareSDK {
    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
