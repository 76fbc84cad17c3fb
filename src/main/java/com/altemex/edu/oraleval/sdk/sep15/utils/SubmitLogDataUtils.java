/*
 * Uploads one log file to a URL as the body of an HTTP POST on a background thread, one upload at
 * a time. upload claims a static flag under the class lock and returns at once if another upload
 * holds it. The worker thread clears the flag in its finally block, whatever the outcome. The file
 * is deleted only when the server answers 200, and the response is written to the Android log line
 * by line. Failures are logged and swallowed, so callers get no result.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubmitLogDataUtils {
    /**
     * volatile so the worker's reset in finally is seen by the next upload call, which checks it
     * under the class lock.
     */
    private static volatile boolean uploading = false;
    private SubmitLogDataUtils() {
    }

    /**
     * A call made while an upload is running is dropped, not queued, so its file is not sent.
     */
    public static void upload(final File file,final String urlString) {
        synchronized (SubmitLogDataUtils.class) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubmitLogDataUtils.doUpload(file,urlString);
            }
        }).start();
    }

    private static void doUpload(File file, String urlString) {
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        DataInputStream fStream = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output */
            con.setDoOutput(true);
            con.setDoInput(true);
            // Chunked streaming sends the body in chunks of up to 1 MiB without knowing its length
            // first.
            con.setChunkedStreamingMode(1 * 1024 * 1024);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            /* setRequestProperty */
            con.setRequestProperty("connection", "Keep-Alive");
            con.setRequestProperty("Charsert", "UTF-8");
            con.setConnectTimeout(30000);
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body is the file's bytes as they are, and the file name travels in this header.
            con.setRequestProperty("fileName", file.getName());
            con.connect();
            /* 设置DataOutputStream */
            ds = new DataOutputStream(con.getOutputStream());
            fStream = new DataInputStream(new FileInputStream(file));
            int bufferSize = 2048;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            /* 从文件读取资料到缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            fStream.close();
            ds.flush();

            // Reading the status code completes the request. Any status other than 200 leaves the
            // file in place.
            int statusCode = con.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // The file is deleted before the response is read, so a failure while reading
                // still leaves it deleted.
                file.delete();
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.d("SubmitLogDataUtils",line);
                }
            }
            /* 关闭 DataOutputStream */
            ds.close();
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SubmitLogDataUtils",e.getMessage());
        } finally {
            // Covers the paths where an exception skipped the closes in the try.
            closeQuietly(fStream);
            closeQuietly(ds);
            closeQuietly(reader);
            if (con != null) {
                con.disconnect();
            }
            // Cleared last, so a new upload cannot start until this connection has been torn down.
            uploading = false;
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
