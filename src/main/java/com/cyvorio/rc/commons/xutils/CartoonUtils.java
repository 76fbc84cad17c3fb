package com.cyvorio.rc.commons.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Cartoon packs (the pictures of a cartoon or a picture book, zipped): unpacking them and
 * listing their pictures in order.
 */
public class CartoonUtils {

    /** Unpacks the pack into the directory; false when it could not be read. */
    public static boolean unpack(File packFile, File destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(packFile);
            String destPath = destDir.getCanonicalPath() + File.separator;
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                try {
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    in.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The paths of the pictures in the directory whose names start with the prefix, by name. */
    public static ArrayList<String> getCartoonList(String prefix, File dir) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
