/*
 * Runs upload tasks one at a time. upload queues a job and starts it when none is running.
 * startNextJob moves the head of jobQueue onto a new thread and calls itself when that job ends,
 * clearing currentJob once the queue is empty. Each job takes a cached token from loadUploadInfo,
 * posts the file as multipart form data, and reports start, progress, success or error to its
 * listener on the UI thread. Cancelling a running job only detaches its listener.
 */
package com.cyvorio.base.service.upload;

import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.online.OnlineUploadInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads files to the Qiniu storage with its form upload: the server hands out the token
 * ({@link #getUploadInfo}), the file is posted with the token and its key to the upload host,
 * and the stored address is the domain name followed by the key. Tasks run one at a time in
 * the order they were given.
 */
public abstract class QNUploadServiceImpl implements UploadService {

    /**
     * Guarded by its own monitor together with currentJob. A non-null currentJob means a worker
     * thread is running and will pick up newly queued jobs.
     */
    private final LinkedList<UploadJob> jobQueue = new LinkedList<UploadJob>();
    private UploadJob currentJob;
    private OnlineUploadInfo uploadInfo;

    public abstract String getTokenUrl();

    public abstract String getHostUrl();

    /**
     * Fetches the upload token for the task (blocking, called off the UI thread).
     */
    public abstract OnlineUploadInfo getUploadInfo(UploadTask task);

    @Override
    public void upload(UploadTask uploadTask, UploadListener listener) {
        if (uploadTask == null) {
            return;
        }
        // Adding the job and checking currentJob under one lock keeps two callers from both
        // starting a worker.
        synchronized (jobQueue) {
            jobQueue.add(new UploadJob(uploadTask, listener));
            if (currentJob != null) {
                return;
            }
            startNextJob();
        }
    }

    @Override
    public void cancel(String taskId) {
        synchronized (jobQueue) {
            // A job already running cannot be pulled back. Dropping its listener silences its
            // remaining callbacks while the transfer goes on.
            if (currentJob != null && currentJob.task.getTaskId().equals(taskId)) {
                currentJob.listener = null;
                return;
            }
            // Returning right after the remove stops the loop from continuing over the changed
            // list. Only the first job with that id is removed.
            for (UploadJob job : jobQueue) {
                if (job.task.getTaskId().equals(taskId)) {
                    jobQueue.remove(job);
                    return;
                }
            }
        }
    }

    @Override
    public void cancelAll() {
        synchronized (jobQueue) {
            if (currentJob != null) {
                currentJob.listener = null;
            }
            jobQueue.clear();
        }
    }

    @Override
    public void releaseAll() {
        cancelAll();
    }

    private void startNextJob() {
        final UploadJob job;
        synchronized (jobQueue) {
            // An empty queue resets currentJob to null, which lets the next upload call start a
            // new worker.
            currentJob = jobQueue.isEmpty() ? null : jobQueue.remove(0);
            if (currentJob == null) {
                return;
            }
            job = currentJob;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.execute();
                // Each job starts the next one from its own thread, so jobs run strictly in queue
                // order, each on a fresh thread.
                startNextJob();
            }
        }).start();
    }

    /**
     * Reuses the cached token until isValid fails, which happens from one minute before expiry.
     * Otherwise it asks getUploadInfo again.
     */
    private synchronized OnlineUploadInfo loadUploadInfo(UploadTask task) {
        if (uploadInfo == null || !uploadInfo.isValid()) {
            uploadInfo = getUploadInfo(task);
        }
        return uploadInfo;
    }

    /**
     * Key of a stored file: the local date, a slash and a random id, with the file's extension.
     */
    protected String buildKey(UploadTask task) {
        String extension = "";
        if (task.filePath != null) {
            String name = new File(task.filePath).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 skips names that only start with a dot. "photo.jpg" gives ".jpg",
            // "archive.tar.gz" gives ".gz", and ".profile" gives no extension.
            if (dot > 0) {
                extension = name.substring(dot);
            }
        }
        // The key is eight date digits, a slash, the UUID's 32 hex characters without dashes, and
        // the extension.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                + "/" + UUID.randomUUID().toString().replaceAll("-", "") + extension;
    }

    private class UploadJob {
        final UploadTask task;
        /**
         * Volatile because cancel clears it from another thread. Each callback first copies it to
         * a local, so the posted runnable never sees it turn null.
         */
        volatile UploadListener listener;

        UploadJob(UploadTask task, UploadListener listener) {
            this.task = task;
            this.listener = listener;
        }

        void execute() {
            // onUploadStart is posted before any check, so a job that fails still reports its
            // start before its error.
            final UploadListener startListener = listener;
            if (startListener != null) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startListener.onUploadStart(task);
                    }
                });
            }
            // Error codes: 10003 for an empty task, 10000 for no network, 10001 for no usable
            // token, and 10002 for any exception while posting.
            if (task.isEmpty()) {
                postError(10003, "上传内容不存在", "");
                return;
            }
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                postError(10000, "没有网络连接", "");
                return;
            }
            OnlineUploadInfo info = loadUploadInfo(task);
            if (info == null || !info.isAvailable()) {
                postError(10001, "获取上传凭证失败", info == null ? "" : info.getRawResult());
                return;
            }
            try {
                String key = postFile(info, buildKey(task));
                String domain = info.domainName == null ? "" : info.domainName;
                if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                    domain = "http://" + domain;
                }
                final String url = domain.endsWith("/") ? domain + key : domain + "/" + key;
                // The listener is read again after the transfer, so a cancel during the upload
                // suppresses the success callback.
                final UploadListener doneListener = listener;
                if (doneListener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doneListener.onUploadSuccess(task, url);
                        }
                    });
                }
            } catch (Exception e) {
                postError(10002, e.getMessage(), null);
            }
        }

        /**
         * Posts the file as multipart form data (token, key, file); returns the stored key.
         */
        private String postFile(OnlineUploadInfo info, String key) throws Exception {
            String boundary = "----upload" + UUID.randomUUID().toString().replaceAll("-", "");
            HttpURLConnection connection = (HttpURLConnection) new URL(info.uploadHost).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Bytes in data take precedence over filePath, both for the size and for the stream.
            long total = task.data != null ? task.data.length : new File(task.filePath).length();
            InputStream in = task.data != null ? new ByteArrayInputStream(task.data) : new FileInputStream(task.filePath);
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(connection.getOutputStream());
                writeField(out, boundary, "token", info.token);
                writeField(out, boundary, "key", key);
                String fileName = task.filePath != null ? new File(task.filePath).getName() : key;
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                byte[] buffer = new byte[8192];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // Progress is posted after each chunk of up to 8192 bytes. A 20000-byte file
                    // reports 40.96, 81.92, then 100; a zero total reports 100.
                    postProgress(total > 0 ? sent * 100.0 / total : 100.0);
                }
                out.writeBytes("\r\n--" + boundary + "--\r\n");
                out.flush();
            } finally {
                // Both streams are closed before the response is read, and closing the output ends
                // the request body.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, which may be null.
            InputStream response = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (response != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = response.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                response.close();
            }
            connection.disconnect();
            // Any status other than 200 throws with the body, including other 2xx codes. execute
            // reports it as error 10002.
            if (code != 200) {
                throw new Exception("upload failed: HTTP " + code + " " + body.toString("UTF-8"));
            }
            JSONObject result = new JSONObject(body.toString("UTF-8"));
            // Takes the stored key from the host's JSON answer, falling back to the key that was
            // sent.
            return result.optString("key", key);
        }

        /**
         * Writes one multipart text part. Headers go through writeBytes, one byte per char, while
         * the value is UTF-8 encoded and a null value is sent empty.
         */
        private void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
            out.write((value == null ? "" : value).getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }

        private void postProgress(final double progress) {
            final UploadListener progressListener = listener;
            if (progressListener != null) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.onUploadProgress(task, progress);
                    }
                });
            }
        }

        private void postError(final int code, final String msg, final String serverMsg) {
            final UploadListener errorListener = listener;
            if (errorListener != null) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onUploadError(task, code, msg, serverMsg);
                    }
                });
            }
        }
    }
}
