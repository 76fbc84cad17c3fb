/*
 * A UrlTask that checks a finished download against the MD5 carried in its resource name and
 * unpacks the archive before reporting success. Instances come from fromDownloadItem, which fills
 * the resource name and local path that notifyComplete reads.
 */
package com.cyvorio.rc.modules.task;

import android.text.TextUtils;

import com.solsabex.framework.download.Downloader;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.UrlTask;
import com.solsabex.framework.security.MD5Util;
import com.cyvorio.rc.base.utils.FileUtils;

import java.io.File;

public class SelectedReadingDownloadTask extends UrlTask {

    private String resourceName;
    private String localPath;

    public SelectedReadingDownloadTask(DownloadItem item) {
        super(item);
    }

    /**
     * The plain constructor leaves resourceName and localPath null; this copy from the item is
     * what the getters and notifyComplete rely on.
     */
    public static SelectedReadingDownloadTask fromDownloadItem(DownloadItem item) {
        SelectedReadingDownloadTask dbTask = new SelectedReadingDownloadTask(item);
        dbTask.resourceName = item.resourceName;
        dbTask.localPath = item.localPath;

        return dbTask;
    }

    @Override
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public int getTaskType() {
        return taskType;
    }

    @Override
    public void notifyComplete(Downloader downloader) {
        Task.TaskListener tskListener = getTaskListener();
        // Set before the checks, so the status stays STATUS_CHECKING on both failure paths. Only
        // success reaches super.notifyComplete.
        setStatus(Task.STATUS_CHECKING);

        // 校验下载文件的MD5与资源名中的MD5是否一致
        String fileMd5 = MD5Util.getFileMd5(localPath);
        // The second part returned by FileUtils.getNameParts is taken as the expected MD5.
        String md5 = FileUtils.getNameParts(resourceName)[1];
        if (!TextUtils.equals(fileMd5, md5)) {
            // A mismatch deletes the file and reports code 3 to the listener without calling
            // super.
            FileUtils.deleteFile(localPath);
            if (tskListener != null) {
                tskListener.onComplete(this, 3);
            }
            return;
        }
        // Unpacks to the cached path minus its extension, reading the archive from
        // FileUtils.getCachedFilePath rather than from localPath.
        File file = new File(FileUtils.getCachedFilePathWithoutExtension(resourceName));
        final String unzipPath = file.getAbsolutePath();

        if (!FileUtils.extractArchive(new File(FileUtils.getCachedFilePath(resourceName)), unzipPath)) {
            // A failed extraction takes the same path as a bad MD5: delete, report code 3, return.
            FileUtils.deleteFile(localPath);
            if (tskListener != null) {
                tskListener.onComplete(this, 3);
            }
            return;
        }

        super.notifyComplete(downloader);
    }


}
