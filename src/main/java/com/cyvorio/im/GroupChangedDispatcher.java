/*
 * Runnable that calls onGroupChanged on each listener of the set observer, in list order.
 */
package com.cyvorio.im;

class GroupChangedDispatcher implements Runnable {
    IMMessageObserver observer;

    @Override
    public void run() {
        for (int i = 0; i < observer.listeners.size(); i++) {
            observer.listeners.get(i).onGroupChanged();
        }
    }
}
