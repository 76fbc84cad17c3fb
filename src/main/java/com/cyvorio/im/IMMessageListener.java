/*
 * Base listener for chat events with empty default bodies, so subclasses override only the
 * callbacks they need. IMMessageObserver calls them from tasks posted to the UI thread, and the
 * dispatcher runnables call them on whatever thread runs them.
 */
package com.cyvorio.im;

import com.cyvorio.im.immessage.IMMessage;
import com.cyvorio.im.immessage.IMUIMessage;

public abstract class IMMessageListener {
    /**
     * 连接成功
     */
    public void onConnected() {

    }

    /**
     * Called by MessageReceivedDispatcher, while dispatchMessagesReceived uses
     * onUIMessageReceived.
     */
    public void onMessageReceived(IMMessage message) {

    }

    public void onMessageProgress(IMMessage message, int progress) {

    }

    public void onMessageError(IMMessage message, String desc) {

    }

    public void onUIMessageReceived(IMUIMessage uiMessage) {

    }

    public void onTyping(String username) {

    }

    /**
     * 连接失败
     */
    public void onDisconnected() {

    }

    /**
     * 发送消息成功
     */
    public void onMessageSent(IMMessage msg) {

    }

    public void onUIMessageSent(IMUIMessage uiMessage) {

    }

    public void onRefresh() {

    }

    public void onMessageRead(IMMessage message) {

    }

    public void onGroupChanged() {

    }

    public void onLoadFinished() {

    }
}
