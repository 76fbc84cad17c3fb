/*
 * A system message announcing that a teacher joined a class, built from the className and nickname
 * attributes. Its getText returns the display text, so toString and the system base class show the
 * same sentence as the UI.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMSystemAppointTeacherMessage extends IMSystemMessage {

    public IMSystemAppointTeacherMessage(EMMessage emMessage) {
        super(emMessage);
    }

    public String getClassName() {
        return message.getStringAttribute("className", "");
    }

    public String getNickname() {
        return message.getStringAttribute("nickname", "");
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
            // When not revoked, the user's own message uses the "you joined" wording with the
            // class name. For anyone else, the 老师 suffix is added only when the nickname lacks it:
            // nickname "X" gives "X老师加入了" plus the class, while "X老师" is used as is, so the suffix
            // never appears twice.
            if (isSelf()) {
                return "您加入了" + getClassName();
            } else if (getNickname().endsWith("老师")) {
                return getNickname() + "加入了" + getClassName();
            } else {
                return getNickname() + "老师加入了" + getClassName();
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
