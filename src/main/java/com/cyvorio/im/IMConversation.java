/*
 * Wraps a one-to-one chat conversation from the chat SDK and turns its last message into a UI
 * message.
 */
package com.cyvorio.im;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.immessage.IMMessageUtil;
import com.cyvorio.im.immessage.IMUIMessage;

import java.io.Serializable;

public class IMConversation implements Serializable {
    public EMConversation conversation;

    public IMConversation(String userName){
        // The true flag asks the SDK to create the conversation when none exists yet for this
        // user.
        conversation = EMClient.getInstance().chatManager().getConversation(userName, EMConversation.EMConversationType.Chat,true);
    }

    public IMUIMessage getLastUIMessage(){
        if(conversation == null){
            return null;
        }
        EMMessage emMsg = conversation.getLastMessage();
        if(emMsg == null){
            return null;
        }
        return IMMessageUtil.toUIMessage(emMsg);

    }

    public static final class IMConversationExtField {
    }

}
