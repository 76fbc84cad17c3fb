/*
 * Stand-in for ShareSDK (Mob), which no registry serves here: a plain share service that lets the app run.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
