/*
 * Downloads one task's url on a pool thread, streaming the body into a sibling .tmp file and
 * renaming it onto the local path only once it is whole. Progress, pauses and failures go to the
 * task's listener. Success goes through Task.notifyComplete after the file is recorded with the
 * DownloadManager for clearCache.
 */
package com.solsabex.framework.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches one task's url into its local path (through a ".tmp" file), reporting progress. */
public class Downloader implements Runnable {

    private static final int TIMEOUT_MILLIS = 15000;

    private final Task task;

    public Downloader(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        Task.TaskListener listener = task.getTaskListener();
        // Only a task still waiting runs; any other status means it changed before a thread took
        // it.
        if (task.getStatus() != Task.STATUS_WAITING) {
            // A task paused while it waited is reported, unless it was added again or forgotten since.
            if (task.getStatus() == Task.STATUS_PAUSED
                    && DownloadManager.getDownloadManager().getTask(task.getTaskId()) == task) {
                listener.onComplete(task, Task.RESULT_PAUSED);
            }
            return;
        }
        task.setStatus(Task.STATUS_STARTED);
        File target = new File(task.getLocalPath());
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 takes the failure path below, as does any IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; each download starts at byte 0, hence
            // offset 0 in onStart.
            long size = connection.getContentLength();
            listener.onStart(task, 0, size);
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long done = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.getStatus() == Task.STATUS_STARTED) {
                        task.setStatus(Task.STATUS_DOWNLOADING);
                    }
                    // A pause is seen once per block, before that block is written; the block is
                    // dropped and the .tmp file is left as it is.
                    if (task.getStatus() == Task.STATUS_PAUSED) {
                        listener.onComplete(task, Task.RESULT_PAUSED);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Guards against an unknown or zero length; for example, 4096 of 16384 bytes
                    // gives 25.
                    if (size > 0) {
                        task.setProgress((int) (done * 100 / size));
                    }
                    listener.onProgress(task, done, size);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old file is removed first so the rename doesn't have to replace it.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            DownloadManager.getDownloadManager().onFileWritten(target);
            task.notifyComplete(this);
        } catch (IOException e) {
            // Removes the partial file and marks the task failed before reporting.
            temp.delete();
            task.setStatus(Task.STATUS_FAILED);
            listener.onComplete(task, Task.RESULT_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
