/*
 * Sends an image message in stages and reports each stage to the observer. CompressImgTask can
 * compress the image in the background and store the compressed path in filePath before calling
 * uploadImage, which uploads either that copy or the original. On upload success the image's width
 * and height are appended to the returned URL, which is stored as the image_url attribute. The
 * chat message is then sent, and its status callback sets SUCCESS or FAIL. An upload or
 * compression failure ends the chain with a fixed error text.
 */
package com.cyvorio.im.sender;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.im.immessage.IMImageMessage;
import com.cyvorio.im.utils.ViewUtils;

import java.io.File;

public class IMImageMessageSender extends IMSender<IMImageMessage> {
    /**
     * Path of the compressed copy, set by CompressImgTask; it is read instead of the image path
     * only when isNeedCompress is true.
     */
    private String filePath;

    private void uploadImage() {
        uploadService.upload(new UploadTask(1, message.isNeedCompress()?filePath:message.getImagePath()), new UploadListener() {
            int lastProgress = 0;

            @Override
            public void onUploadRetry(final UploadTask task, int httpCode, String resultCode, String message) {

            }

            @Override
            public void onUploadStart(final UploadTask task) {

            }

            @Override
            public void onUploadProgress(final UploadTask task, final double progress) {
                // Progress arrives as a fraction: 0.09 becomes 9, which beats the initial
                // lastProgress of 0 by more than 8 and is reported; the next report then needs 18
                // or more.
                int curProgress = (int) (progress * 100);
                // only report progress steps larger than 8 percent
                if (curProgress - lastProgress > 8) {
                    IMImageMessageSender.this.message.setProgress(curProgress);
                    lastProgress = curProgress;
                    IMImageMessageSender.this.observer.dispatchMessageProgress(IMImageMessageSender.this.message, curProgress);
                }
            }

            @Override
            public void onUploadSuccess(final UploadTask task, final String url) {
                // the uploaded image size travels with the url
                int[] wh = ViewUtils.getImageSize(IMImageMessageSender.this.message.isNeedCompress() ? filePath : IMImageMessageSender.this.message.getImagePath());
                // For a 640x480 image this yields url?&imWidth=640&imHeight=480.
                String urlStr = url + "?&imWidth=" + wh[0] + "&imHeight=" + wh[1];
                IMImageMessageSender.this.message.getEMMessage().setAttribute("image_url", urlStr);
                // The status callback is set before sendMessage so that the send's outcome reaches
                // it.
                IMImageMessageSender.this.message.getEMMessage().setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Only the compressed copy is deleted, and only after a successful send;
                        // the original image path is left alone.
                        if (IMImageMessageSender.this.message.isNeedCompress()) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        IMImageMessageSender.this.message.setStatus(EMMessage.Status.SUCCESS);
                        IMImageMessageSender.this.observer.dispatchMessageSent(IMImageMessageSender.this.message);
                    }

                    @Override
                    public void onError(int i, String s) {
                        IMImageMessageSender.this.message.setStatus(EMMessage.Status.FAIL);
                        IMImageMessageSender.this.observer.dispatchMessageError(IMImageMessageSender.this.message, s);
                    }

                    @Override
                    public void onProgress(int progress, String s) {
                        // Reports a fixed 99 whatever the SDK passes, leaving completion to
                        // dispatchMessageSent.
                        IMImageMessageSender.this.message.setProgress(99);
                        IMImageMessageSender.this.observer.dispatchMessageProgress(IMImageMessageSender.this.message, 99);
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(IMImageMessageSender.this.message.getEMMessage());
            }

            @Override
            public void onUploadError(final UploadTask task, int httpCode, String resultCode,
            			String message) {
                IMImageMessageSender.this.message.setStatus(EMMessage.Status.FAIL);
                IMImageMessageSender.this.observer.dispatchMessageError(IMImageMessageSender.this.message, "图片上传七牛云失败");
            }
        });
    }

    /**
     * doInBackground runs the compression off the main thread, and onPostExecute hands the result
     * back on the main thread.
     */
    private class CompressImgTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImage(params);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String compressImage(Object... params) {
            // Returns null when the message has no image path, which onImageCompressed reports as
            // a compression failure.
            return !TextUtils.isEmpty(message.getImagePath()) ? ViewUtils.compressImage(message.getImagePath(), 1000, 1000) : null;
        }

        protected void onImageCompressed(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                IMImageMessageSender.this.filePath = filePath;
                uploadImage();
            } else {
                observer.dispatchMessageError(message, "图片压缩失败");
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageCompressed((String) o);
        }
    }
}
