package com.cyvorio.im.sender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.im.immessage.IMUIMessage;

/**
 * Upload listener for a voice file. On success the URL is stored as voice_url and the chat message
 * is sent. Upload progress, retries and start are not reported.
 */
class IMVoiceMessageSender$1 implements UploadListener {
    IMVoiceMessageSender sender;

    IMVoiceMessageSender$1(IMVoiceMessageSender sender) {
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
        // Marks the message FAIL with fixed text. The upload's own code and message are dropped.
        this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "语音上传七牛云失败");
    }

    @Override
    public void onUploadSuccess(UploadTask task, String url) {
        this.sender.message.getEMMessage().setAttribute("voice_url", url);
        this.sender.message.getEMMessage().setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                IMVoiceMessageSender$1.this.sender.message.setStatus(EMMessage.Status.SUCCESS);
                IMVoiceMessageSender$1.this.sender.observer.dispatchMessageSent((IMUIMessage)IMVoiceMessageSender$1.this.sender.message);
            }

            @Override
            public void onError(int code, String error) {
                IMVoiceMessageSender$1.this.sender.message.setStatus(EMMessage.Status.FAIL);
                IMVoiceMessageSender$1.this.sender.observer.dispatchMessageError((IMUIMessage)IMVoiceMessageSender$1.this.sender.message, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                IMVoiceMessageSender$1.this.sender.message.setProgress(99);
                IMVoiceMessageSender$1.this.sender.observer.dispatchMessageProgress((IMUIMessage)IMVoiceMessageSender$1.this.sender.message, 99);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(this.sender.message.getEMMessage());
    }

    @Override
    public void onUploadStart(UploadTask task) {
    }
}
