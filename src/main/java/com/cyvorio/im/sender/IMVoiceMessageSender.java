/*
 * Uploads a voice recording and then sends it as a chat message, with no compression step.
 * VoiceUploadListener stores the uploaded file's URL as the voice_url attribute, attaches a status
 * callback and sends the message. Upload errors set FAIL and report a fixed text. Upload progress
 * and retries are ignored, so the observer hears nothing until the send itself reports.
 */
package com.cyvorio.im.sender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.im.immessage.IMVoiceMessage;

/**
 * Sends voice messages; VoiceUploadListener handles the upload and then the send.
 */
public class IMVoiceMessageSender extends IMSender<IMVoiceMessage> {
    static class VoiceUploadListener implements UploadListener {
        IMVoiceMessageSender sender;

        VoiceUploadListener(IMVoiceMessageSender sender) {
            this.sender = sender;
        }
        
        @Override
        public void onUploadRetry(UploadTask task, int httpCode, String resultCode, String message) {
        }

        @Override
        public void onUploadProgress(UploadTask task, double progress) {
        }

        @Override
        public void onUploadError(UploadTask task, int httpCode, String resultCode, String message) {
            this.sender.message.setStatus(EMMessage.Status.FAIL);
            this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "语音上传七牛云失败");
        }

        @Override
        public void onUploadSuccess(UploadTask task, String url) {
            // Stored as returned, without the width and height query added for images.
            this.sender.message.getEMMessage().setAttribute("voice_url", url);
            // Attached before sendMessage so that the send's result reaches this callback.
            this.sender.message.getEMMessage().setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    VoiceUploadListener.this.sender.message.setStatus(EMMessage.Status.SUCCESS);
                    VoiceUploadListener.this.sender.observer.dispatchMessageSent((IMUIMessage)VoiceUploadListener.this.sender.message);
                }

                @Override
                public void onError(int code, String error) {
                    VoiceUploadListener.this.sender.message.setStatus(EMMessage.Status.FAIL);
                    // Send errors forward the SDK's error text, not the fixed upload-failure text.
                    VoiceUploadListener.this.sender.observer.dispatchMessageError((IMUIMessage)VoiceUploadListener.this.sender.message, error);
                }

                @Override
                public void onProgress(int progress, String status) {
                    // Progress is pinned at 99 regardless of the SDK value; only success signals
                    // completion.
                    VoiceUploadListener.this.sender.message.setProgress(99);
                    VoiceUploadListener.this.sender.observer.dispatchMessageProgress((IMUIMessage)VoiceUploadListener.this.sender.message, 99);
                }
            });
            EMClient.getInstance().chatManager().sendMessage(this.sender.message.getEMMessage());
        }

        @Override
        public void onUploadStart(UploadTask task) {
        }
    }
}
