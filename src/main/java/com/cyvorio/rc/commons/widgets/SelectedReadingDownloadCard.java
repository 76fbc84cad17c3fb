/*
 * Prepares one book for a listener. If a cached unpacked folder exists, it answers at once.
 * Otherwise the card registers a download listener with the download manager, queues the task,
 * mirrors its progress on the bar and reports the result. View changes and the final callback are
 * posted to the main looper.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FileUtils;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;

import java.io.File;

/**
 * The card shown while a picture book is fetched: it downloads the book's pack once (the task
 * "selected_read_book_task" unpacks it) and tells its listener when the book is on the device.
 */
public class SelectedReadingDownloadCard extends LinearLayout {

    /** Told whether the book could be made ready. */
    public interface BookResourceDataInitSuccessListener {
        void onResourceReady(boolean isSuccess);
    }

    /**
     * Download callbacks may arrive on any thread; posting through this handler keeps view changes
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView stateText;
    private final ReadingDownLoadBar downloadBar;
    /**
     * Kept so the next load can unregister the previous load's listener.
     */
    private Task.TaskListener taskListener;

    public SelectedReadingDownloadCard(Context context) {
        this(context, null);
    }

    public SelectedReadingDownloadCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        stateText = new TextView(context);
        downloadBar = new ReadingDownLoadBar(context);
        addView(stateText);
        addView(downloadBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (8 * getResources().getDisplayMetrics().density)));
    }

    /** Makes the book of this address ready: at once if it is unpacked already, else after its download. */
    public void loadResource(final String resourceUrl, int bookSize, final BookResourceDataInitSuccessListener listener) {
        // The pack is saved under the path with its extension, and a folder at the path without it
        // counts as unpacked. In that case the listener is told on the caller's thread and the
        // views stay unchanged.
        if (new File(FileUtils.getCachedFilePathWithoutExtension(resourceUrl)).isDirectory()) {
            listener.onResourceReady(true);
            return;
        }
        // Shows whole KB by integer division, e.g. 1500 bytes shows 1 and 500 shows 0; a size of 0
        // or less shows no size.
        stateText.setText("正在下载绘本" + (bookSize > 0 ? "（" + bookSize / 1024 + "KB）" : ""));
        final DownloadManager manager = DownloadManager.getDownloadManager();
        final String taskId = manager.createTaskId(resourceUrl);
        if (taskListener != null) {
            manager.removeTaskListener(taskListener);
        }
        taskListener = new Task.TaskListener() {
            @Override
            public void onReady(Task task) {
            }

            @Override
            public void onStart(Task task, long offset, long fileSize) {
            }

            @Override
            public void onProgress(final Task task, final long offset, final long fileSize) {
                // Events of other tasks are skipped by id, and a fileSize of 0 is skipped because
                // it would divide by zero; e.g. 256 of 1024 bytes sets 25.
                if (taskId.equals(task.getTaskId()) && fileSize > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadBar.setProcess((int) (offset * 100 / fileSize));
                        }
                    });
                }
            }

            @Override
            public void onComplete(Task task, final int error) {
                if (!taskId.equals(task.getTaskId())) {
                    return;
                }
                // Unregisters itself once its own task ends, so each load reports once.
                manager.removeTaskListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any result other than success counts as failure.
                        stateText.setText(error == Task.RESULT_SUCCESS ? "" : "下载失败，点击重试");
                        listener.onResourceReady(error == Task.RESULT_SUCCESS);
                    }
                });
            }
        };
        manager.addTaskListener(taskListener);
        manager.addTask(taskId, "selected_read_book_task", resourceUrl, FileUtils.getCachedFilePath(resourceUrl));
    }
}
