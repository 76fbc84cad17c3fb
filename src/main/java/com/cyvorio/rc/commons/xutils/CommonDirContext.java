/*
 * Works out where the app keeps files on disk. The image directory sits under rootDirName at the
 * external storage root, while the audio, video and dotread audio directories sit under the app
 * root directory from FrameworkConfig. Audio file names come from the MD5 of their URL, so one URL
 * always maps to the same name prefix. deleteTempFiles uses that prefix to remove leftover ".tmp"
 * files for a URL.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Environment;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.File;

public class CommonDirContext {
    /**
     * Public and mutable; changing it moves both getRootDir and getImageDir on later calls.
     */
    public static String rootDirName = "cyvorio_rc";

    public static File getFrameworkDir() {
        return FrameworkConfig.getConfig().getAppRootDir();
    }

    /**
     * @return 目录: ${外部存储根目录}/rootDirName/
     */
    public static File getRootDir() {
        // Only builds a File path; nothing on disk is checked or created here.
        File file = new File(
                Environment.getExternalStorageDirectory(), rootDirName);
        return file;
    }

    /**
     * @return 目录: ${外部存储根目录}/rootDirName/images
     */
    public static File getImageDir() {
        return BaseFileUtils.getDir(getRootDir(), "images");
    }

    /**
     * 获取音频文件缓存目录
     */
    public static File getAudioDir() {
        return BaseFileUtils.getDir(getFrameworkDir(), "audio");
    }

    /**
     * 获取视频文件缓存目录
     */
    public static File getVideoDir() {
        return BaseFileUtils.getDir(getFrameworkDir(), "video");
    }


    /**
     * 获取mp3文件
     */
    public static File getMp3File(String url) {
        // Same URL, same file name, which lets a downloaded file be found again by its URL.
        return new File(getDotreadAudioDir(),
                MD5Util.getMD5(url) + ".mp3");
    }

    /**
     * 生成带时间戳的mp3文件(url的md5 + 当前时间戳)
     */
    public static File createTempMp3File(String url) {
        // The millisecond timestamp keeps two files for the same URL from sharing a name unless
        // they are made in the same millisecond.
        return new File(getDotreadAudioDir(),
                MD5Util.getMD5(url) + System.currentTimeMillis() + ".mp3");
    }

    public static File getDotreadAudioDir() {
        return BaseFileUtils.getDir(getFrameworkDir(), "dotread/audio");
    }

    public static void deleteTempFiles(String url) {
        String md5 = MD5Util.getMD5(url);
        File dir = getDotreadAudioDir();
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; both null and an empty
        // result end the method early.
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            String filename = file.getName();
            // Both prefix and suffix must match: with MD5 "x", "x123.tmp" is deleted but "x.mp3"
            // and "y.tmp" are not. The result of delete is not checked.
            if (filename.startsWith(md5) && filename.endsWith(".tmp")) {
                file.delete();
            }
        }
    }
}
