/*
 * Base for system messages: it fixes the system type tag and requires subclasses to supply
 * getText, which toString appends after the id and type.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;

public abstract class IMSystemMessage extends  IMUIMessage {
    public IMSystemMessage(EMMessage emMessage) {
        super(emMessage);
    }

    @Override
    public String getMessageType() {
        return "message_type_system";
    }

    public abstract String getText();

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + "," + getText();
    }

}
