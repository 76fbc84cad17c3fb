package com.cyvorio.base.service.upload;

import com.solsabex.framework.service.BaseService;

/**
 * cancel matches tasks by UploadTask.getTaskId(), which is unique per task.
 */
public interface UploadService extends BaseService {
    /**
     * 开始上传
     * @param uploadTask 上传任务
     * @param listener 回调监听
     */
    void upload(UploadTask uploadTask, UploadListener listener);

    /**
     * 取消任务
     */
    void cancel(String taskId);


    /**
     * 取消所有任务
     */
    void cancelAll();

}
