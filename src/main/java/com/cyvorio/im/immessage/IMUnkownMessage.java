/*
 * The fallback wrapper that IMMessageUtil returns for any message_type or system subType it does
 * not recognise. Revoked messages get the shared revoke text, naming the sender through
 * IMProfileFetcher unless it is the user's own; all others show a fixed bracketed unknown-type
 * label.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMUnkownMessage extends IMUIMessage {

    public IMUnkownMessage(EMMessage emMessage) {
        super(emMessage);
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
            return "[未知类型消息]";
        }
    }

    @Override
    public String getMessageType() {
        return "message_type_unknown";
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType();
    }
}
