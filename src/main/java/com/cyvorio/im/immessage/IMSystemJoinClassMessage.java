/*
 * A system message announcing that someone joined a class, with getText returning the display
 * text. The wording depends on whether the message is revoked and whether it is the user's own;
 * other senders are named through IMProfileFetcher.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMSystemJoinClassMessage extends IMSystemMessage {

    public IMSystemJoinClassMessage(EMMessage emMessage) {
        super(emMessage);
    }

    public String getClassName() {
        return message.getStringAttribute("className", "");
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
            // The user's own join names the class from the className attribute. Another member's
            // join names that member by display name and leaves the class out.
            if (isSelf()) {
                return "您已加入了" + getClassName() + "," + "现在可以给老师发消息了";
            } else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return userName + "加入了班级，现在可以开始发消息了";
            }
        }
    }

    @Override
    public String getText() {
        return getDisplayText();
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + "," + getText();
    }

}
