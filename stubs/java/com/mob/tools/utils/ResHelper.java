/*
 * Stand-in for the Mob SDK tools (ShareSDK's base library), which no registry serves here.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {
    /** The folder of that name in the app's cache folder, made if missing. */
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
