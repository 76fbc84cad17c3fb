package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the common code: those of the app's FileUtils, and the few its callers here
 * add.
 */
public class FileUtils extends com.cyvorio.rc.base.utils.FileUtils {

    /** Makes the directory (and its parents) if it is missing. */
    public static boolean prepareDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The file a recording of this name is written to, in the app's "record" directory. */
    public static String getRecordFilePath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "record");
        prepareDir(dir);
        return new File(dir, name).getAbsolutePath();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return readBytes(new FileInputStream(file));
    }
}
