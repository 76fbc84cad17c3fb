/*
 * Fans chat events out to registered listeners. Each dispatch method posts a task to the UI
 * thread, and that task walks the listener list as it stands when it runs, not when it was posted.
 * The dispatcher runnables also read the package-visible list directly.
 */
package com.cyvorio.im;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.im.immessage.IMUIMessage;

import java.util.ArrayList;
import java.util.List;

public class IMMessageObserver {

    /**
     * No removal is shown here, and adding the same listener twice makes it receive each event
     * twice.
     */
    List<IMMessageListener> listeners = new ArrayList<IMMessageListener>();

    public void addListener(IMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * An IMUIMessage is passed where listeners take an IMMessage, so IMUIMessage must be an
     * IMMessage subtype.
     */
    public void dispatchMessageProgress(final IMUIMessage message, final int progress) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMessageProgress(message, progress);
                }
            }
        });
    }

    /**
     * Delivers to onMessageSent; dispatchUIMessageSent below targets onUIMessageSent instead.
     */
    public void dispatchMessageSent(final IMUIMessage message) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMessageSent(message);
                }
            }
        });
    }

    public void dispatchMessageError(final IMUIMessage message, final String desc) {
        UiThreadHandler.post(new Runnable() {//切换到主线程更新UI
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMessageError(message, desc);
                }
            }
        });
    }

    public void dispatchMessagesReceived(List<IMUIMessage> list) {
        // Only the reference is captured, so changes the caller makes to the list before the task
        // runs are seen by the task.
        final List<IMUIMessage> messages = list;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Message-major order: with 2 messages and 3 listeners, all 3 get the first
                // message before any gets the second, for 6 calls in all; an empty list makes no
                // calls.
                for (int i = 0; i < messages.size(); i++) {
                    IMUIMessage message = messages.get(i);
                    for (int j = 0; j < listeners.size(); j++) {
                        listeners.get(j).onUIMessageReceived(message);
                    }
                }
            }
        });
    }

    public void dispatchMessagesRead(List<IMUIMessage> list) {
        final List<IMUIMessage> messages = list;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same message-major order as dispatchMessagesReceived, calling onMessageRead.
                for (int i = 0; i < messages.size(); i++) {
                    IMUIMessage message = messages.get(i);
                    for (int j = 0; j < listeners.size(); j++) {
                        listeners.get(j).onMessageRead(message);
                    }
                }
            }
        });
    }

    public void dispatchRefresh() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onRefresh();
                }
            }
        });
    }

    public void dispatchTyping(final String username){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTyping(username);
                }
            }
        });
    }

    public void dispatchUIMessageSent(final IMUIMessage uiMessage){
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onUIMessageSent(uiMessage);
                }
            }
        });
    }
}
