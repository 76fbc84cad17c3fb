/*
 * Maps a download task name to the task that rebuilds a stored download item. English audio and
 * selected-reading books each have their own type, and any other name yields null, which callers
 * must handle.
 */
package com.cyvorio.rc.modules.utils;

import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.TaskFactory;
import com.cyvorio.rc.commons.services.engrole.AudioDownloadTask;
import com.cyvorio.rc.modules.task.SelectedReadingDownloadTask;

/**
 * 学生端的下载服务任务构造器
 */
public class BoxTaskBuilder implements TaskFactory.DownloadTaskBuilder{

    @Override
    public Task buildTask(String taskName, DownloadItem data) {
        if ("eng_audio_task".equals(taskName)) {
            return AudioDownloadTask.fromDownloadItem(data);
        }
        if ("selected_read_book_task".equals(taskName)) {
            return SelectedReadingDownloadTask.fromDownloadItem(data);
        }
        return null;
    }
}
