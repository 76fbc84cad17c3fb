/*
 * Wraps a Hyphenate EMMessage as a command message and exposes its id, sender, conversation and
 * action attribute under a fixed type tag. The constructor marks the message as system when there
 * is no underlying message, or when its sender equals the current user id taken from the app's
 * "service_im" system service.
 */
package com.cyvorio.im.immessage;

import com.solsabex.framework.utils.BaseApp;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMService;

public class IMCMDMessage implements IMMessage {

    protected EMMessage message;
    private boolean isSystem;

    public IMCMDMessage(EMMessage emMessage) {
        message = emMessage;
        if (message == null) {
            isSystem = true;
        } else {
            IMService imService = (IMService) BaseApp.getAppContext().getSystemService("service_im");
            String messageFrom = emMessage.getFrom();
            String currentFrom = imService.getCurrentUserId();
            if (messageFrom.equals(currentFrom)) {
                isSystem = true;
            }
        }
    }

    public String getMsgId() {
        return message.getMsgId();
    }

    @Override
    public String getFrom() {
        return message.getFrom();
    }

    public String getConversationId() {
        return message.conversationId();
    }

    public String getAction() {
        // An absent action attribute reads as an empty string.
        return message.getStringAttribute("action", "");
    }

    public String getMessageType() {
        return "message_type_cmd";
    }

}
