/*
 * Queues upload tasks and runs them one at a time, each on a new thread, putting the file to
 * Alibaba Cloud OSS under a date-prefixed random key. upload appends a job and starts it only when
 * nothing is running. startNextJob takes the head of the queue and attaches a JobListener whose
 * error and finish hooks start the following job, so the queue drains as a chain. The OSS client
 * is built lazily by loadConfig and reused. Every UploadListener call is posted to the UI thread
 * and re-reads the volatile callback, so a cancel that clears the callback suppresses calls
 * already queued.
 */
package com.cyvorio.base.service.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

public abstract class AliUploadServiceImpl implements UploadService {

    /**
     * This is set only once loadConfig has an available config; while it is non-null, the cached
     * config is reused.
     */
    private OSSClient ossClient;
    private AliyunConfig config;
    /**
     * This is the job now running, and it becomes null once the queue is drained.
     */
    private UploadJob currentJob = null;
    /**
     * It is true from the first dequeue until startNextJob finds the queue empty, and upload
     * checks it so that two jobs never run at once.
     */
    private volatile boolean uploading = false;
    /**
     * Pending jobs are kept in FIFO order, and startNextJob removes them from the head.
     */
    private LinkedList<UploadJob> jobQueue = new LinkedList<UploadJob>();


    /**
     * The subclass supplies this, and loadConfig calls it again on every job until a config is
     * available.
     */
    public abstract AliyunConfig createConfig();

    /**
     * Runs on the job's worker thread. It returns the cached config once a client exists;
     * otherwise it creates a fresh config and builds the client only if that config is available.
     */
    public AliyunConfig loadConfig() {

        if (ossClient != null) {
            return config;
        }

        config = createConfig();
        if (!config.isAvailable()) {
            return config;
        }

        // The credentials provider takes its auth server URL from the config, and the client is
        // bound to the application context.
        OSSAuthCredentialsProvider authProvider = new OSSAuthCredentialsProvider(config.authServerUrl);
        ossClient = new OSSClient(BaseApp.getAppContext(), config.endpoint, authProvider);
        return config;
    }

    /**
     * It is synchronized together with startNextJob, so adding a job and reading uploading cannot
     * interleave with a dequeue. A null task is dropped without any callback.
     */
    @Override
    public synchronized void upload(UploadTask uploadTask, UploadListener callback) {

        if (uploadTask == null) {
            return;
        }


        UploadJob uploadJob = new UploadJob(uploadTask, callback);
        jobQueue.add(uploadJob);

        // A running job will reach this new job through its finish or error chain.
        if (uploading) {
            return;
        }

        startNextJob();
    }


    @Override
    public void releaseAll() {

    }

    /**
     * A matching running job has its OSS task cancelled and its callback cleared, but it stays
     * current. A matching queued job is removed and never reports anything.
     */
    @Override
    public void cancel(String taskId) {
        if (jobQueue == null) {
            return;
        }

        if (currentJob != null && taskId.equals(currentJob.getTaskId())) {
            // If the OSS request has not been issued yet, task is still null, so only the callback
            // is cleared and the job runs on silently.
            currentJob.cancel();
            return;
        }


        UploadJob findJob = null;
        // The first queued job with an equal id is chosen.
        for (int i = 0; i < jobQueue.size(); i++) {
            if (i < jobQueue.size()) {
                UploadJob uploadJob = jobQueue.get(i);
                if (taskId.equals(uploadJob.getTaskId())) {
                    findJob = uploadJob;
                    break;
                }
            }

        }

        if (findJob != null) {
            jobQueue.remove(findJob);
        }
    }

    /**
     * The running job is cancelled, and every queued job is dropped without any callback.
     */
    @Override
    public void cancelAll() {

        if (currentJob != null) {
            currentJob.cancel();
        }

        jobQueue.clear();
    }

    /**
     * 开始下一个上传任务
     */
    private synchronized void startNextJob() {

        if (jobQueue.isEmpty()) {
            currentJob = null;
            uploading = false;
            return;
        }

        uploading = true;
        currentJob = jobQueue.remove(0);
        // onStart does nothing. onError and onFinish detach the listener and then start the next
        // job.
        currentJob.setListener(new JobListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg) {
                finishJob();
            }

            @Override
            public void onFinish() {
                finishJob();
            }

            private void finishJob() {
                currentJob.setListener(null);
                startNextJob();
            }
        });

        // The thread runs UploadJob.run, which calls execute(false).
        new Thread(currentJob).start();

    }

    /**
     * 具体执行的任务，目前仅支持单个文件上传
     */
    class UploadJob implements Runnable {

        private UploadTask uploadTask;
        /**
         * cancel may clear this from another thread, and each posted runnable reads it again
         * before using it.
         */
        private volatile UploadListener callback;
        /**
         * This is set only after asyncPutObject returns, so an earlier cancel cannot abort the
         * request.
         */
        private OSSAsyncTask task;
        private JobListener listener;

        public UploadJob(UploadTask uploadTask, UploadListener callback) {
            this.uploadTask = uploadTask;
            this.callback = callback;
        }

        public void cancel() {
            if (task != null) {
                task.cancel();
            }
            callback = null;
        }

        public void setListener(JobListener listener) {
            this.listener = listener;
        }

        public String getTaskId() {
            if (uploadTask == null) {
                return null;
            }

            return uploadTask.getTaskId();
        }


        @Override
        public void run() {
            execute(false);
        }


        /**
         * The checks run in order: start notifications, empty content (10003), no network (10000),
         * unavailable config (10001), and then the asynchronous put. Each early failure calls
         * listener.onError before returning, so the queue moves on. silent suppresses only the
         * start notifications.
         */
        public void execute(boolean silent) {
            if (listener != null && !silent) {
                listener.onStart();
            }


            if (callback != null && !silent) {
                // The callback is captured again when the runnable runs, so a cancel in between
                // means onUploadStart is never delivered.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UploadListener cb = callback;
                        if (cb != null) {
                            cb.onUploadStart(uploadTask);
                        }
                    }
                });

            }

            // isEmpty passes when a file exists at filePath or data is set.
            if (uploadTask == null || uploadTask.isEmpty()) {

                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) {
                                cb.onUploadError(uploadTask, 10003, "上传内容不存在", "");
                            }
                        }
                    });

                }

                if (listener != null) {
                    listener.onError("上传内容不存在");
                }

                return;
            }

            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) {
                                cb.onUploadError(uploadTask, 10000, "没有网络连接", "");
                            }
                        }
                    });

                }

                if (listener != null) {
                    listener.onError("没有网络连接");
                }
                return;
            }

            // The error text is looked up from the config's error code turned into a string.
            final AliyunConfig config = loadConfig();
            if (!config.isAvailable()) {
                final String errorDesc = ErrorManager.getErrorManager().getErrorHint("" + config.getErrorCode(), null);


                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) {
                                cb.onUploadError(uploadTask, 10001, errorDesc, config.getRawResult());
                            }
                        }
                    });
                }

                if (listener != null) {
                    listener.onError(errorDesc);
                }
                return;
            }


            String bucketName = config.bucketName;

            // The key is an eight-digit yyyyMMdd date, a slash, and the 32 hex characters of a
            // UUID with its dashes removed.
            String objectKey = buildDatePrefix()
                    + "/"
                    + UUID.randomUUID().toString().replaceAll("-", "");

            // The URL is computed before the upload and passed unchanged to onUploadSuccess.
            final String url = ossClient.presignPublicObjectURL(bucketName, objectKey);

            PutObjectRequest putRequest = new PutObjectRequest(bucketName, objectKey, uploadTask.filePath);
            // Progress is sent as a percentage, so 512 of 2048 bytes gives 25.0.
            putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest putObjectRequest, final long currentSize, final long totalSize) {
                    if (callback != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UploadListener cb = callback;
                                if (cb != null) {
                                    cb.onUploadProgress(uploadTask, currentSize * 100.0f / totalSize);
                                }
                            }
                        });

                    }
                }
            });

            // On success the precomputed URL is posted, and then onFinish starts the next job on
            // the OSS callback thread.
            task = ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putRequest, PutObjectResult putResult) {
                    if (callback != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UploadListener cb = callback;
                                if (cb != null) {
                                    cb.onUploadSuccess(uploadTask, url);
                                }
                            }
                        });
                    }

                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest putRequest, final ClientException e, final ServiceException e2) {
                    if (e != null) {
                        if (callback != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UploadListener cb = callback;
                                    if (cb != null) {
                                        cb.onUploadError(uploadTask, 10002, e
                                                .getMessage(), null);
                                    }
                                }
                            });

                        }

                        if (listener != null) {
                            listener.onError(e.getMessage());
                        }
                    }

                    if (e2 != null) {
                        if (callback != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UploadListener cb = callback;
                                    if (cb != null) {
                                        cb.onUploadError(uploadTask, 10001, e2
                                                .getRawMessage(), null);
                                    }
                                }
                            });

                        }
                        if (listener != null) {
                            listener.onError(e2.getMessage());
                        }
                    }

                }
            });


        }

        /**
         * 生成文件前缀
         */
        private String buildDatePrefix() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            return formatter.format(new Date());
        }
    }

    /**
     * This is the private hook a job uses to tell the service to advance the queue.
     */
    private interface JobListener {
        void onStart();

        void onError(String msg);

        void onFinish();
    }
}
