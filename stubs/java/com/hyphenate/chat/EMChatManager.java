/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * Keeps each conversation's messages. A sent message is kept in its conversation and reported
 * sent; one sent to the signed-in account itself is also delivered to the message listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getType() == type) {
                result.add(conversation);
            }
        }
        return result;
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * A changed message (its attributes) is kept as it is, since its conversation holds that
     * message itself; false if no conversation holds it.
     */
    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.getMessage(message.getMsgId(), false) == message;
    }

    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.getMessageStatusCallback() != null) {
                message.getMessageStatusCallback().onError(EMError.USER_NOT_LOGIN, "not signed in");
            }
            return;
        }
        message.setFrom(me);
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
        if (me.equals(message.getTo())) {
            List<EMMessage> delivered = Collections.singletonList(message);
            for (EMMessageListener listener : listeners) {
                if (message.getType() == EMMessage.Type.CMD) {
                    listener.onCmdMessageReceived(delivered);
                } else {
                    listener.onMessageReceived(delivered);
                }
            }
        }
    }
}
