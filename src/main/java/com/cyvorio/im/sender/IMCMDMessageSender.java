/*
 * Sends command messages and reacts to their outcome through SendCallback, which reads the action
 * of the sender's current message when a callback fires. On success, a revoke also marks the
 * target message as revoked and removes the command message itself; the target is found by id in
 * the same conversation. Failures are only logged.
 */
package com.cyvorio.im.sender;

import com.solsabex.framework.clientlog.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cyvorio.im.immessage.IMCMDMessage;
import com.cyvorio.im.immessage.IMCmdRevokeMessage;
import com.cyvorio.im.immessage.IMUIMessage;

public class IMCMDMessageSender extends IMSender<IMCMDMessage> {
    static final String TAG = "IMCMDMessageSender";

    static class SendCallback implements EMCallBack {
        IMCMDMessageSender sender;

        SendCallback(IMCMDMessageSender sender) {
            this.sender = sender;
        }

        @Override
        public void onSuccess() {
            String action = this.sender.message.getAction();
            switch(action) {
                case "action_revoke":
                    // mark the revoked message, then drop the command message from the conversation
                    String revokeMessageId = ((IMCmdRevokeMessage)this.sender.message).getRevokeMessageId();
                    IMUIMessage.markRevoked(EMClient.getInstance().chatManager().getConversation(this.sender.message.getConversationId()).getMessage(revokeMessageId, true));
                    EMClient.getInstance().chatManager().getConversation(this.sender.message.getConversationId()).removeMessage(this.sender.message.getMsgId());
                    break;
            }
            // Runs after the switch, so every successful command, revoke or not, passes its action
            // string to dispatchTyping.
            this.sender.observer.dispatchTyping(this.sender.message.getAction());
        }

        @Override
        public void onError(int code, String error) {
            // Only the action is logged; the error code and text are dropped.
            LogUtil.debug(IMCMDMessageSender.TAG, " onError -->   mMessage.getAction(): " + this.sender.message.getAction());
            String action = this.sender.message.getAction();
            switch(action) {
                case "action_revoke":
                    // a failed revoke is not reported further
                    break;
            }
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
