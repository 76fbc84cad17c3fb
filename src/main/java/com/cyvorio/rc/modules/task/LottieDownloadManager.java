/*
 * Downloads zipped Lottie animations into a shared animation directory, unpacks them and plays
 * them in a LottieAnimationView. startDownloads merges the requested items into a static pending
 * list, checked against a preference-stored list of items already unpacked, and submits each
 * pending item to the shared DownloadManager. One listener, registered on the first startDownloads
 * call that has a network, unzips each completed archive and records its item in that stored list.
 * loadAnimation reads the unpacked JSON and images folder when both exist; otherwise it submits
 * the zip for download and shows nothing yet. Every path is derived from the item's last URL
 * segment through getFileName.
 */
package com.cyvorio.rc.modules.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画下载管理类
 */
public class LottieDownloadManager {

    /**
     * Static and created once; the null check in startDownloads stops it being registered twice.
     */
    private static Task.TaskListener taskListener;
    /**
     * Category passed with every task this class submits, from both startDownloads and
     * loadAnimation.
     */
    private static String downloadCategory = "lottie_download";
    /**
     * Preference key of the string list of items whose zips were unpacked; it stores the raw
     * items, not the derived file names.
     */
    private static String downloadedFilesKey = "lottie_down_loaded_files";
    //待下载任务的文件名
    private static List<String> pendingDownloads = new ArrayList<>();

    /**
     * Rebuilds the queue for downloadFiles: an item is queued unless its unpack directory resolves
     * and the item is already recorded. Example: a recorded item whose directory is present is
     * skipped; a present but unrecorded one is queued; an empty canonical path drops it from the
     * record and queues it. Entries are only added to pendingDownloads here, never twice.
     */
    private static void updatePendingList(List<String> downloadFiles) {
        List<String> downloadedFiles = new ArrayList<>();
        if (AppPreferences.getStringList(downloadedFilesKey) != null) {
            downloadedFiles.addAll(AppPreferences.getStringList(downloadedFilesKey));
        }

        for (String item : downloadFiles) {
            if (TextUtils.isEmpty(FileUtils.getCanonicalPath(getUnzipDir(item)))) {
                downloadedFiles.remove(item);
            } else {
                if (downloadedFiles.contains(item)) {
                    continue;
                }
            }

            if (!pendingDownloads.contains(item)) {
                pendingDownloads.add(item); //添加下载列表
            }
        }
        // Writes back the pruned record, so items dropped above stay dropped even if their
        // download later fails.
        AppPreferences.setStringList(downloadedFilesKey, downloadedFiles);
    }

    /**
     * 开始下载动画
     * 直接调用该方法执行下载逻辑，多个动画文件同时下载
     */
    public static void startDownloads(List<String> downloadFiles) {
        // Without a network the toast is the only effect; nothing is queued and no listener is
        // registered.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "网络不可用，请检查后重试！");
            return;
        }
        try {
            updatePendingList(downloadFiles);
            if (taskListener == null) {
                taskListener = new Task.TaskListener() {
                    @Override
                    public void onReady(Task task) {

                    }

                    @Override
                    public void onStart(Task task, long offset, long fileSize) {

                    }

                    @Override
                    public void onProgress(Task task, long offset, long fileSize) {

                    }

                    @Override
                    public void onComplete(Task task, int error) {
                        // An item is recorded only for STATUS_COMPLETE when its zip unpacks.
                        // getTaskId() goes through the same path helpers as the URL, so it must
                        // give the same file name as the item passed to addTask.
                        if (task.getStatus() == Task.STATUS_COMPLETE &&
                                FileUtils.unzipFile(getZipPath(task.getTaskId()), getUnzipDir(task.getTaskId()))) {
                            // Reads the stored list again at completion time, so items recorded by
                            // earlier completions are kept; the contains check keeps each item
                            // once.
                            List<String> orignalFiles = new ArrayList<>();
                            if (AppPreferences.getStringList(downloadedFilesKey) != null) {
                                orignalFiles.addAll(AppPreferences.getStringList(downloadedFilesKey));
                            }
                            if (!orignalFiles.contains(task.getTaskId())) {
                                orignalFiles.add(task.getTaskId());

                                AppPreferences.setStringList(downloadedFilesKey, orignalFiles);
                            }
                        }
                    }
                };
                DownloadManager.getDownloadManager().addTaskListener(taskListener);
            }

            // Submits every item in the static list, including ones queued by earlier calls; each
            // item string is passed twice, with its zip path last.
            for (String item : pendingDownloads) {
                DownloadManager.getDownloadManager().addTask(item, downloadCategory, item, getZipPath(item));
            }

        } catch (Exception e) {
            // Any exception ends the call after logging, so items after a failing addTask are not
            // submitted.
            LogUtil.error("LottieDownloadManager", "LottieDownloadManager", e);
        }
    }

    /**
     * Takes the segment after the last slash and removes every ".zip" in it, e.g. "anim/star.zip"
     * gives "star". With a trailing slash split drops the empty last part, so "anim/star/" also
     * gives "star".
     */
    private static String getFileName(String url) {
        String fileName = url;
        if (fileName.contains("/")) {
            String[] strings = fileName.split("/");
            fileName = strings[strings.length - 1];
        }

        if (fileName.contains(".zip")) {
            fileName = fileName.replace(".zip", "");
        }

        return fileName;
    }

    private static String getUnzipDir(String url) {
        // Example: "anim/star.zip" maps to the folder "star" directly under
        // DirContext.getLottieDir().
        String unzipDir = DirContext.getLottieDir() + "/" + getFileName(url);
        return unzipDir;
    }

    private static String getZipPath(String url) {
        // The zip is saved beside its unpack folder, e.g. star.zip next to star.
        return getUnzipDir(url) + ".zip";
    }

    /**
     * 加载动画
     */
    public static void loadAnimation(Context context, LottieAnimationView view, String remoteFilePath) {
        // Plays as soon as the composition loads.
        loadAnimation(context, view, remoteFilePath, true);
    }

    /**
     * 加载动画
     *
     * @param isLoop         加载完成后是否播放动画，默认true
     */
    public static void loadAnimation(Context context, final LottieAnimationView view, String remoteFilePath, final boolean isLoop) {
        FileInputStream inputStream = null;
        // Expects the archive to hold a top-level folder named like the file: for "anim/star.zip"
        // the JSON is star/star/star.json under the animation directory.
        File file = new File(getUnzipDir(remoteFilePath) + "/" + getFileName(remoteFilePath), getFileName(remoteFilePath) + ".json");

        final File imagesDir = new File(getUnzipDir(remoteFilePath) + "/" + getFileName(remoteFilePath), "images");

        // A missing JSON leaves inputStream null, which sends control to the download branch
        // below.
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (inputStream != null && imagesDir.exists()) {
            // With no context the stream is closed and no download is requested.
            if (context == null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            final String imagesPath = imagesDir.getAbsolutePath();
            //动画加载时会使用
            view.setImageAssetDelegate(new ImageAssetDelegate() {
                // Lottie asks for each image asset by file name; it is decoded from the unpacked
                // images folder, and decodeFile returns null when that file is missing.
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    opts.inDensity = 160; //图片文件夹drawable-mdpi的dpi,mdpi是160,xhdpi是320
                    return BitmapFactory.decodeFile(imagesPath + File.separator + asset.getFileName(), opts);
                }
            });

            // The open stream is handed to the factory and not closed by this method; the view is
            // filled in the callback, not before this returns.
            LottieComposition.Factory.fromInputStream(context, inputStream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    view.setVisibility(View.VISIBLE);
                    view.setComposition(composition);
                    // Looping is always on; isLoop only decides whether playback starts, so false
                    // leaves the composition loaded but still.
                    view.loop(true);
                    if (isLoop) {
                        view.playAnimation();
                    }
                }
            });
        } else {
            // Reached when the JSON exists but the images folder does not; the stream is closed
            // before the zip is requested again.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Only queues the zip; unpacking on completion relies on the listener that
                // startDownloads registers, and the view stays unchanged until loadAnimation is
                // called again.
                DownloadManager.getDownloadManager().addTask(remoteFilePath, downloadCategory, remoteFilePath, getZipPath(remoteFilePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
