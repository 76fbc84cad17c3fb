package com.solsabex.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP downloads to a file.
 */
public class HttpHelper {

    public interface ProgressListener {

        /** The download ended, written in full or not. */
        void onComplete(boolean success);

        /** Bytes written so far, when the server gives no length. */
        void onProgress(long process);

        /** Bytes written so far out of {@code total}. */
        void onProgress(long total, long process);
    }

    /**
     * Fetches {@code url} into the file at {@code localPath} (through a ".tmp" file, so a broken
     * download leaves no file there). Runs on the calling thread; {@code listener} may be null.
     */
    public static boolean download(String url, String localPath, ProgressListener listener) {
        File target = new File(localPath);
        File tmp = new File(localPath + ".tmp");
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 == 2) {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (listener != null) {
                            if (total > 0) {
                                listener.onProgress(total, done);
                            } else {
                                listener.onProgress(done);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                success = (total <= 0 || tmp.length() == total) && (!target.exists() || target.delete())
                        && tmp.renameTo(target);
            }
        } catch (IOException e) {
            success = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
        if (listener != null) {
            listener.onComplete(success);
        }
        return success;
    }
}
