/*
 * Sends a video message through a chain of asynchronous steps. VideoSaveListener gets the saved
 * video's path from the short-video library and stores it in filePath. It then starts uploadCover
 * when the cover file exists, or uploadVideo otherwise. uploadCover stores the cover URL with its
 * size, then posts uploadVideo to the UI thread. uploadVideo uploads the video, deletes the saved
 * file, records the video URL and sends the chat message. A failure at any step stops the chain
 * and reports a fixed error text to the observer.
 */
package com.cyvorio.im.sender;

import android.text.TextUtils;

import com.solsabex.framework.utils.UiThreadHandler;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.im.immessage.IMVideoMessage;
import com.cyvorio.im.utils.ViewUtils;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;

public class IMVideoMessageSender extends IMSender<IMVideoMessage> {
    /**
     * Saved video path from onSaveVideoSuccess. uploadVideo uploads it when isNeedCompress is
     * true, and deletes it after upload success or error whenever it is non-empty.
     */
    String filePath;

    final void uploadCover() {
        // If the cover upload fails, uploadVideo is never called, so neither the video nor the
        // message is sent.
        uploadService.upload(new UploadTask(0, message.getVideoCoverPath()), new UploadListener() {
            @Override
            public void onUploadError(UploadTask task, int httpCode, String resultCode, String msg) {
                message.setStatus(EMMessage.Status.FAIL);
                observer.dispatchMessageError(message, "封面上传七牛云失败");
            }

            @Override
            public void onUploadRetry(UploadTask task, int httpCode, String resultCode, String message) {

            }

            @Override
            public void onUploadStart(final UploadTask task) {
            }

            @Override
            public void onUploadProgress(final UploadTask task, final double progress) {
            }

            @Override
            public void onUploadSuccess(final UploadTask task, final String avatar) {
                int[] wh = ViewUtils.getImageSize(message.getVideoCoverPath());
                // For a 720x1280 cover this gives url?&imWidth=720&imHeight=1280.
                String urlStr = avatar + "?&imWidth=" + wh[0] + "&imHeight=" + wh[1];
                message.getEMMessage().setAttribute("video_cover_url", urlStr);
                // the video upload follows once the cover is stored
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through UiThreadHandler rather than directly inside this upload
                        // callback.
                        uploadVideo();
                    }
                });
            }
        });
    }

    final void uploadVideo() {
        uploadService.upload(new UploadTask(0, message.isNeedCompress()?filePath:message.getVideoPath()), new UploadListener() {
            int lastProgress = 0;

            @Override
            public void onUploadError(UploadTask task, int httpCode, String resultCode, String msg) {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                message.setStatus(EMMessage.Status.FAIL);
                observer.dispatchMessageError(message, "视频上传七牛云失败");
            }

            @Override
            public void onUploadRetry(UploadTask task, int httpCode, String resultCode, String message) {

            }

            @Override
            public void onUploadStart(final UploadTask task) {
            }

            @Override
            public void onUploadProgress(final UploadTask task, final double progress) {
                // A fraction of 0.37 becomes 37; if lastProgress is 30, the step of 7 is skipped
                // and the next report needs 39 or more.
                int curProgress = (int) (progress * 100);
                // only report progress steps larger than 8 percent
                if (curProgress - lastProgress > 8) {
                    message.setProgress(curProgress);
                    lastProgress = curProgress;
                    observer.dispatchMessageProgress(message, curProgress);
                }
            }

            @Override
            public void onUploadSuccess(final UploadTask task, final String url) {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // The video URL is stored bare, with no size query like the cover's.
                message.getEMMessage().setAttribute("video_url", url);
                // Set before sendMessage so that the send's outcome and progress reach this
                // callback.
                message.getEMMessage().setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        message.setStatus(EMMessage.Status.SUCCESS);
                        observer.dispatchMessageSent(message);
                    }

                    @Override
                    public void onError(int i, String s) {
                        message.setStatus(EMMessage.Status.FAIL);
                        observer.dispatchMessageError(message, s);
                    }

                    @Override
                    public void onProgress(int progress, String s) {
                        // Pins progress at 99 whatever the SDK reports; only dispatchMessageSent
                        // marks completion.
                        message.setProgress(99);
                        observer.dispatchMessageProgress(message, 99);
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message.getEMMessage());
            }
        });
    }

    /**
     * Holds the sender so that save results can set its filePath and start the uploads.
     */
    static class VideoSaveListener implements PLVideoSaveListener {
        IMVideoMessageSender sender;

        VideoSaveListener(IMVideoMessageSender sender) {
            this.sender = sender;
        }

        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onSaveVideoSuccess(String path) {
            this.sender.filePath = path;
            // upload the cover first when there is one
            if(new File(this.sender.message.getVideoCoverPath()).exists()) {
                this.sender.uploadCover();
            } else {
                this.sender.uploadVideo();
            }

        }

        @Override
        public void onSaveVideoFailed(int errorCode) {
            // Failed and cancelled saves report the same text and, unlike upload errors, leave the
            // message status unchanged.
            this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "视频压缩失败");
        }

        @Override
        public void onSaveVideoCanceled() {
            this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "视频压缩失败");
        }
    }
}
