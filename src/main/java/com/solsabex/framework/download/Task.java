package com.solsabex.framework.download;

import com.solsabex.framework.download.db.DownloadItem;

/**
 * One download. Status: 0 new, 1 waiting, 2 started, 3 paused, 4 downloading, 5 failed,
 * 6 complete, 7 checking the file. onComplete reports 0 for success, 1 for a failed download,
 * 2 for a paused one.
 */
public abstract class Task {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_COMPLETE = 6;
    public static final int STATUS_CHECKING = 7;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_PAUSED = 2;

    public interface TaskListener {
        void onReady(Task task);

        void onStart(Task task, long offset, long fileSize);

        void onProgress(Task task, long offset, long fileSize);

        void onComplete(Task task, int error);
    }

    protected final DownloadItem item;
    protected int taskType;
    private volatile int status = STATUS_NEW;
    private volatile int progress;
    private TaskListener taskListener;

    public Task(DownloadItem item) {
        this.item = item;
    }

    public String getTaskId() {
        return item.taskId;
    }

    public String getUrl() {
        return item.url;
    }

    public String getLocalPath() {
        return item.localPath;
    }

    public String getResourceName() {
        return item.resourceName;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRunning() {
        return status == STATUS_WAITING || status == STATUS_STARTED || status == STATUS_DOWNLOADING;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Stops the download after its current block, or a waiting one when it gets a thread, unless
     * it was added again or forgotten by then; the listener then hears onComplete(.., 2).
     */
    public void pause() {
        if (isRunning()) {
            status = STATUS_PAUSED;
        }
    }

    public TaskListener getTaskListener() {
        return taskListener;
    }

    void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /** Called by the downloader once the whole file is written. */
    public void notifyComplete(Downloader downloader) {
        status = STATUS_COMPLETE;
        progress = 100;
        if (taskListener != null) {
            taskListener.onComplete(this, RESULT_SUCCESS);
        }
    }
}
