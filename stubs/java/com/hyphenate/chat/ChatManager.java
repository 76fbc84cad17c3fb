/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * The customer-service chat: each conversation keeps its messages, oldest first. A sent message
 * is kept and reported sent to the listeners; one sent to the signed-in account itself is also
 * delivered to them.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void sendMessage(Message message) {
        String me = ChatClient.getInstance().currentUserName();
        if (me == null) {
            message.setStatus(Message.Status.FAIL);
            return;
        }
        message.setFrom(me);
        synchronized (this) {
            List<Message> messages = conversations.get(message.getTo());
            if (messages == null) {
                messages = new ArrayList<Message>();
                conversations.put(message.getTo(), messages);
            }
            messages.add(message);
        }
        message.setStatus(Message.Status.SUCCESS);
        for (MessageListener listener : listeners) {
            listener.onMessageSent();
        }
        if (me.equals(message.getTo())) {
            List<Message> delivered = Collections.singletonList(message);
            for (MessageListener listener : listeners) {
                if (message.getType() == Message.Type.CMD) {
                    listener.onCmdMessage(delivered);
                } else {
                    listener.onMessage(delivered);
                }
            }
        }
    }

    /** The messages with that account, oldest first. */
    public synchronized List<Message> getMessages(String conversationId) {
        List<Message> messages = conversations.get(conversationId);
        return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
    }

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }
}
