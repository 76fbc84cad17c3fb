package com.cyvorio.rc.commons.services.engrole;

import android.text.TextUtils;

import com.cyvorio.rc.commons.xutils.FileUtils;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the audio of English role-reads ahead, so that they play from the device; a file's
 * place on the device is FileUtils.getCachedFilePath(url).
 */
public class EnAudioDownloadHelper {

    private static final EnAudioDownloadHelper INSTANCE = new EnAudioDownloadHelper();

    private final List<String> taskIds = new ArrayList<String>();
    private Task.TaskListener listener;

    public static EnAudioDownloadHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the audio of this address is on the device. */
    public boolean isDownloaded(String url) {
        return !TextUtils.isEmpty(url) && new File(FileUtils.getCachedFilePath(url)).exists();
    }

    /** Starts downloading the audio not yet on the device; the listener (may be null) hears each task. */
    public void download(List<String> urls, Task.TaskListener listener) {
        if (urls == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getDownloadManager();
        setListener(manager, listener);
        for (String url : urls) {
            if (TextUtils.isEmpty(url) || isDownloaded(url)) {
                continue;
            }
            String taskId = manager.createTaskId(url);
            taskIds.add(taskId);
            manager.addTask(taskId, "eng_audio_task", url, FileUtils.getCachedFilePath(url));
        }
    }

    /** Stops the downloads not finished yet. */
    public void release() {
        DownloadManager manager = DownloadManager.getDownloadManager();
        for (String taskId : taskIds) {
            Task task = manager.getTask(taskId);
            if (task != null && task.isRunning()) {
                task.pause();
            }
        }
        taskIds.clear();
        setListener(manager, null);
    }

    private void setListener(DownloadManager manager, Task.TaskListener listener) {
        if (this.listener != null) {
            manager.removeTaskListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            manager.addTaskListener(listener);
        }
    }
}
