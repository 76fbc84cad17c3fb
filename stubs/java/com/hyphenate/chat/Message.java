/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * A customer-service chat message with its attributes.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message {
    public enum Type {
        TXT, CMD
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final String to;
    private String from;
    private Status status = Status.CREATE;

    private Message(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String to) {
        return new Message(Type.TXT, new EMTextMessageBody(content), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** SUCCESS once sent, FAIL if no one was signed in. */
    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public JSONObject getJSONObjectAttribute(String name) {
        Object value = attributes.get(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** A message that tells of a service event (in its "weichat" attribute) rather than a reply. */
    public boolean isNotificationMessage() {
        JSONObject weichat = getJSONObjectAttribute("weichat");
        return weichat != null && weichat.has("event");
    }

    @Override
    public String toString() {
        return "Message{id=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to + "}";
    }
}
