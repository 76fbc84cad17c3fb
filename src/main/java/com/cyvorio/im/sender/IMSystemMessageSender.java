/*
 * Translates the chat SDK's send callbacks for a system message into updates on the sender's
 * message and calls on its observer. Success and error set the status to SUCCESS or FAIL before
 * notifying, so the observer sees the final status. Progress is copied through unchanged.
 */
package com.cyvorio.im.sender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.immessage.IMSystemMessage;
import com.cyvorio.im.immessage.IMUIMessage;

/**
 * Sends system messages; SendCallback receives their send callbacks.
 */
public class IMSystemMessageSender extends IMSender<IMSystemMessage> {
    static class SendCallback implements EMCallBack {
        IMSystemMessageSender sender;

        SendCallback(IMSystemMessageSender sender) {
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
            // The SDK's error text is forwarded as is; the numeric code is dropped.
            this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, error);
        }
    }
}
