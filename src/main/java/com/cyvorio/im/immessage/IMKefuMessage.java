/*
 * A message of the kefu type created through a protected constructor with no EMMessage. A revoked
 * one gets the shared revoke text, naming the sender through IMProfileFetcher unless it is the
 * user's own; any other shows a fixed bracketed label.
 */
package com.cyvorio.im.immessage;

import com.cyvorio.im.IMProfileFetcher;

public class IMKefuMessage extends IMUIMessage {

    protected IMKefuMessage() {
        super(null);
    }

    @Override
    public String getDisplayText() {
        if (isRevoked()) {
            if (isSelf()) {
                return "你撤回了一条消息";
            } else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return userName + "撤回了一条消息";
            }

        } else {
            return "[客服类型消息]";
        }
    }

    @Override
    public String getMessageType() {
        return "message_type_kefu";
    }

    @Override
    public String toString() {
        return  getMsgId() + "," + getMessageType();
    }
}
