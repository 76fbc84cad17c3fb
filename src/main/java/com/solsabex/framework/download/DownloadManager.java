/*
 * Keeps one shared registry of download tasks keyed by id and runs each task's Downloader on a
 * pool of three threads. addTask builds the task through TaskFactory, registers it, marks it
 * waiting, reports onReady and queues it. From then on the Downloader reports through the single
 * dispatcher listener, which forwards each event to every registered listener. The Downloader also
 * checks the task map before reporting a task that was paused while queued, so deleteTask and
 * clearTasks, which remove tasks from the map, silence that report. Finished downloads are
 * recorded so clearCache can delete their files later.
 */
package com.solsabex.framework.download;

import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.TaskFactory;
import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on background threads, a task per id, and tells every added listener about
 * every task.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Keyed by task id; a concurrent map because Downloader threads read it while callers add and
     * remove tasks, and keys can't be null.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private final List<Task.TaskListener> listeners = new CopyOnWriteArrayList<Task.TaskListener>();
    /**
     * Paths of finished downloads; a plain set, so every access locks on it.
     */
    private final Set<String> writtenFiles = new HashSet<String>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Set as every task's listener; the copy-on-write list is iterated on a snapshot, so a
     * listener added or removed during an event doesn't disturb the loop.
     */
    private final Task.TaskListener dispatcher = new Task.TaskListener() {
        @Override
        public void onReady(Task task) {
            for (Task.TaskListener listener : listeners) {
                listener.onReady(task);
            }
        }

        @Override
        public void onStart(Task task, long offset, long fileSize) {
            for (Task.TaskListener listener : listeners) {
                listener.onStart(task, offset, fileSize);
            }
        }

        @Override
        public void onProgress(Task task, long offset, long fileSize) {
            for (Task.TaskListener listener : listeners) {
                listener.onProgress(task, offset, fileSize);
            }
        }

        @Override
        public void onComplete(Task task, int error) {
            for (Task.TaskListener listener : listeners) {
                listener.onComplete(task, error);
            }
        }
    };

    public static DownloadManager getDownloadManager() {
        return instance;
    }

    public void addTaskListener(Task.TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(Task.TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * The same url always yields the same id, so addTask ignores a url that is already running.
     */
    public String createTaskId(String url) {
        return MD5Util.getMD5(url);
    }

    public Task getTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Starts fetching url into localPath as the task taskId, made by {@link TaskFactory} from
     * taskName. A task of that id that is still running is left as it is.
     */
    public void addTask(String taskId, String taskName, String url, String localPath) {
        Task running = tasks.get(taskId);
        if (running != null && running.isRunning()) {
            return;
        }
        DownloadItem item = new DownloadItem();
        item.taskId = taskId;
        item.taskName = taskName;
        item.url = url;
        item.localPath = localPath;
        item.resourceName = new File(localPath).getName();
        Task task = TaskFactory.createTask(taskName, item);
        task.setTaskListener(dispatcher);
        task.setStatus(Task.STATUS_WAITING);
        // Replaces any finished, failed or paused task under the same id, since running ones
        // returned above.
        tasks.put(taskId, task);
        dispatcher.onReady(task);
        executor.execute(new Downloader(task));
    }

    /** Stops the task, forgets it and deletes its file. */
    public void deleteTask(String taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.pause();
            // Only the local path is deleted; the .tmp file of an unfinished download stays.
            new File(task.getLocalPath()).delete();
        }
    }

    /** Stops and forgets all tasks; their files stay. */
    public void clearTasks() {
        for (Task task : tasks.values()) {
            task.pause();
        }
        tasks.clear();
    }

    /** Deletes every file this manager has downloaded. */
    public void clearCache() {
        synchronized (writtenFiles) {
            for (String path : writtenFiles) {
                new File(path).delete();
            }
            writtenFiles.clear();
        }
    }

    void onFileWritten(File file) {
        synchronized (writtenFiles) {
            writtenFiles.add(file.getPath());
        }
    }
}
