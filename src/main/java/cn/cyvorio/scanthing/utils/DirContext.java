/*
 * Returns app-private folders and creates each one when it is first requested: videos under the
 * files directory, images under the cache directory.
 */
package cn.cyvorio.scanthing.utils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * Folders of the photo check.
 */
public class DirContext {

    public static File getVideoDir() {
        return ensureDir(new File(BaseApp.getAppContext().getFilesDir(), "scanthing"), "video");
    }

    public static File getImageDir() {
        return ensureDir(BaseApp.getAppContext().getCacheDir(), "scanthing");
    }

    /**
     * mkdirs also creates missing parents, such as scanthing above video.
     */
    private static File ensureDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
