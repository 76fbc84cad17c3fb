package com.cyvorio.im.sender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.immessage.IMUIMessage;

/**
 * Forwards system message send callbacks. SUCCESS or FAIL is set before the observer is told, so
 * observers read the final status. Progress passes through unchanged.
 */
class IMSystemMessageSender$1 implements EMCallBack {
    IMSystemMessageSender sender;

    IMSystemMessageSender$1(IMSystemMessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onProgress(int progress, String status) {
        this.sender.message.setProgress(progress);
        this.sender.observer.dispatchMessageProgress((IMUIMessage)this.sender.message, progress);
    }

    @Override
    public void onSuccess() {
        this.sender.message.setStatus(EMMessage.Status.SUCCESS);
        this.sender.observer.dispatchMessageSent((IMUIMessage)this.sender.message);
    }

    @Override
    public void onError(int code, String error) {
        this.sender.message.setStatus(EMMessage.Status.FAIL);
        this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, error);
    }
}
