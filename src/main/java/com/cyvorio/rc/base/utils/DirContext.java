package com.cyvorio.rc.base.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;

public class DirContext extends CommonDirContext {

    public static File getVideoCacheDir() {
        return ensureDir(BaseApp.getAppContext().getExternalCacheDir(), "video-cache");
    }

    public static File getBooksDir() {
        return new File(BaseApp.getAppContext().getFilesDir(), "books");
    }

    /**
     * The app's private files directory, under which the temporary files, the unpacked cartoons
     * and the saved answers (restore) live: nothing there needs the storage permission, and it
     * goes away with the app.
     */
    public static File getRestoreRootDir() {
        return BaseApp.getAppContext().getFilesDir();
    }

    public static File getTmpDir() {
        return ensureDir(getRestoreRootDir(), "tmp");
    }

    public static File getCartoonDir() {
        return ensureDir(getRestoreRootDir(), "cartoon");
    }

    public static File getRestoreDir() {
        return ensureDir(getRestoreRootDir(), "restore");
    }

    /** Where the downloaded question templates are unpacked (the app's files dir, "template"). */
    public static File getTemplateDir() {
        return ensureDir(BaseApp.getAppContext().getFilesDir(), "template");
    }

    /** The app's cache dir (temporary files the system may also clear). */
    public static File getCacheDir() {
        return BaseApp.getAppContext().getCacheDir();
    }

    /** Downloaded resources (zips, templates' packages) under the framework's root. */
    public static File getResourceDir() {
        return ensureDir(getFrameworkDir(), "resource");
    }

    /** Files the download manager fetched, under the framework's root. */
    public static File getDownloadDir() {
        return ensureDir(getFrameworkDir(), "download");
    }

    /** Photos taken or picked for the head image before they are cropped and uploaded. */
    public static File getHeadImageDir() {
        return ensureDir(getImageDir(), "head");
    }

    public static File getLottieDir() {
        return ensureDir(BaseApp.getAppContext().getFilesDir(), "lottie");
    }

    public static File getCityJsonFile() {
        return new File(BaseApp.getAppContext().getCacheDir(), "city.json");
    }
    public static File getQuestionFile() {
        return new File(BaseApp.getAppContext().getCacheDir() + "/template", "question.kbt");
    }

    private static File ensureDir(File parent, String dir) {
        File f = new File(parent, dir);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        return f;
    }
}
