/*
 * A text chat message that keeps its text in the "text" attribute and shows it directly unless the
 * message has been revoked.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMTxtMessage extends IMUIMessage {

    /**
     * Builds an outgoing message to userName with Hyphenate's text factory. The real text goes
     * into the "text" attribute along with the type tag, which lets IMMessageUtil.toUIMessage map
     * the message back to this class, and the getters read that attribute instead of the message
     * body.
     */
    public IMTxtMessage(String userName, String text) {
        super(null);
        message = EMMessage.createTxtSendMessage("0", userName);
        message.setAttribute("message_type", "message_type_txt");
        message.setAttribute("text", text);
    }

    public IMTxtMessage(EMMessage emMessage) {
        super(emMessage);
    }


    public String getText(){
        return message.getStringAttribute("text", "");
    }

    @Override
    public String getDisplayText() {
        if (isRevoked()) {
            if(isSelf()){
                return "你撤回了一条消息";
            }else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return  userName + "撤回了一条消息";
            }

        } else {
            // Reads the same attribute as getText, so both return an empty string when it is
            // absent.
            return message.getStringAttribute("text", "");
        }
    }

    @Override
    public String getMessageType() {
        return "message_type_txt";
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + "," + getText();
    }
}
