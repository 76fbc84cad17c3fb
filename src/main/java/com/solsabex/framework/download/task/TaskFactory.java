package com.solsabex.framework.download.task;

import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;

/** Makes the task for a download by the task's name; the app may add a builder for its own kinds. */
public class TaskFactory {

    public interface DownloadTaskBuilder {
        /** The task for that name, or null when the builder doesn't know the name. */
        Task buildTask(String taskName, DownloadItem data);
    }

    private static DownloadTaskBuilder taskBuilder;

    public static void setTaskBuilder(DownloadTaskBuilder builder) {
        taskBuilder = builder;
    }

    public static Task createTask(String taskName, DownloadItem item) {
        Task task = taskBuilder == null ? null : taskBuilder.buildTask(taskName, item);
        return task != null ? task : new UrlTask(item);
    }
}
