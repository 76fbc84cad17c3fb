/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * A chat message with its attributes and its sending status.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the SDK's message, which also has image, voice, video, location and file types and int,
 * long and JSON attributes, this stub only makes text send messages and keeps only string and
 * boolean attributes.
 */
public class EMMessage {
    public enum Type {
        TXT, CMD
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final EMMessageBody body;
    private final Direct direct;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private String from;
    private String to;
    private Status status = Status.CREATE;
    private EMCallBack statusCallback;
    private int progress;

    private EMMessage(Type type, EMMessageBody body, Direct direct) {
        this.type = type;
        this.body = body;
        this.direct = direct;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT, new EMTextMessageBody(content), Direct.SEND);
        message.to = to;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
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

    /** In a one-to-one chat the conversation is named after the other account. */
    public String conversationId() {
        String me = EMClient.getInstance().getCurrentUser();
        return to != null && !to.equals(me) ? to : from;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** How much of an attachment has been sent, in percent. */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
