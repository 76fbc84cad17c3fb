/*
 * Runnable that passes its message to onMessageReceived, not onUIMessageReceived, on each listener
 * of the set observer, in list order.
 */
package com.cyvorio.im;

import com.cyvorio.im.immessage.IMUIMessage;

class MessageReceivedDispatcher implements Runnable {
    IMUIMessage message;
    IMMessageObserver observer;

    @Override
    public void run() {
        for (int i = 0; i < observer.listeners.size(); i++) {
            observer.listeners.get(i).onMessageReceived(message);
        }
    }
}
