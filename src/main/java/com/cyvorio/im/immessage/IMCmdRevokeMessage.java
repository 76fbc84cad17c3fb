/*
 * A command message whose revoke_message_id attribute names the message being revoked; it reads as
 * an empty string when the attribute is absent.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;

public class IMCmdRevokeMessage extends IMCMDMessage {

    public IMCmdRevokeMessage(EMMessage emMessage) {
        super(emMessage);
    }

    public String getRevokeMessageId() {
        return message.getStringAttribute("revoke_message_id", "");
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + ",revokeMessageId=" + getRevokeMessageId();
    }
}
