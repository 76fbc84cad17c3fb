/*
 * Stand-in for ShareSDK (Mob), which no registry serves here: a plain share service that lets the app run.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
