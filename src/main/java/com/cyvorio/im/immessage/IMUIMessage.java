package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * A chat message as the screens show it, over the IM SDK's message. Each kind says how it
 * reads in the conversation list ({@link #getDisplayText()}) and its type attribute.
 */
public abstract class IMUIMessage implements IMMessage {

    private static final String ATTR_REVOKED = "is_revoked";

    protected EMMessage message;

    public IMUIMessage(EMMessage message) {
        this.message = message;
    }

    public EMMessage getEMMessage() {
        return message;
    }

    @Override
    public String getFrom() {
        return message.getFrom();
    }

    public String getMsgId() {
        return message.getMsgId();
    }

    public long getMsgTime() {
        return message.getMsgTime();
    }

    /**
     * Whether this device's user sent the message.
     */
    public boolean isSelf() {
        return message.direct() == EMMessage.Direct.SEND;
    }

    public boolean isRevoked() {
        return message.getBooleanAttribute(ATTR_REVOKED, false);
    }

    public void setStatus(EMMessage.Status status) {
        message.setStatus(status);
    }

    public void setProgress(int progress) {
        message.setProgress(progress);
    }

    public abstract String getDisplayText();

    public abstract String getMessageType();

    /**
     * Marks a message as revoked by its sender and keeps the mark in the local store.
     */
    public static void markRevoked(EMMessage emMessage) {
        if (emMessage == null) {
            return;
        }
        emMessage.setAttribute(ATTR_REVOKED, true);
        EMClient.getInstance().chatManager().updateMessage(emMessage);
    }
}
