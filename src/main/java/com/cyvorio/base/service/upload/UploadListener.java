package com.cyvorio.base.service.upload;

/**
 * Progress and result of one {@link UploadTask}. Services call it on the UI thread.
 */
public interface UploadListener {

    void onUploadStart(UploadTask task);

    /**
     * @param progress percent, 0 to 100
     */
    void onUploadProgress(UploadTask task, double progress);

    /**
     * @param url address of the stored file
     */
    void onUploadSuccess(UploadTask task, String url);

    void onUploadError(UploadTask task, int errorCode, String msg, String serverMsg);

    /**
     * The upload failed and is tried again (by another service).
     */
    void onUploadRetry(UploadTask task, int errorCode, String msg, String serverMsg);
}
