/*
 * Holds one public, mutable static string naming a scene id.
 */
package com.cyvorio.rc.commons.xutils;

public class CommonSceneIds {
    public static String mainTeachingFragment = "MainTeachingFragment";
}
