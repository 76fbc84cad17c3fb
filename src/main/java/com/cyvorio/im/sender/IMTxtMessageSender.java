/*
 * Forwards the chat SDK's send callbacks for a text message to the shared message and observer.
 * Progress values pass through unchanged. Error and success first record FAIL or SUCCESS on the
 * message, so an observer reading the status during the callback sees the outcome.
 */
package com.cyvorio.im.sender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.immessage.IMTxtMessage;
import com.cyvorio.im.immessage.IMUIMessage;

/**
 * Sends text messages; SendCallback receives their send callbacks.
 */
public class IMTxtMessageSender extends IMSender<IMTxtMessage> {
    static class SendCallback implements EMCallBack {
        IMTxtMessageSender sender;

        SendCallback(IMTxtMessageSender sender) {
            this.sender = sender;
        }
        
        @Override
        public void onProgress(int progress, String status) {
            this.sender.message.setProgress(progress);
            this.sender.observer.dispatchMessageProgress((IMUIMessage)this.sender.message, progress);
        }

        @Override
        public void onError(int code, String error) {
            this.sender.message.setStatus(EMMessage.Status.FAIL);
            // Only the error text reaches the observer; the code is not kept.
            this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, error);
        }

        @Override
        public void onSuccess() {
            this.sender.message.setStatus(EMMessage.Status.SUCCESS);
            this.sender.observer.dispatchMessageSent((IMUIMessage)this.sender.message);
        }
    }
}
