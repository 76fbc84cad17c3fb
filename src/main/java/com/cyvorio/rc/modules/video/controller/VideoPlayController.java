/*
 * Holds the integer play state shared by subclasses; setState stores it and forwards it to the
 * single registered status listener, and with no listener set the change is only stored.
 */
package com.cyvorio.rc.modules.video.controller;

import com.cyvorio.rc.modules.video.listener.PlayStatusChangeListener;

public abstract class VideoPlayController {

    protected int state = 0;
    private PlayStatusChangeListener statusListener;

    protected void setState(int state) {
        this.state = state;
        notifyStatusChanged(state);
    }

    public void setStatusListener(PlayStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    public void notifyStatusChanged(int state) {
        if (statusListener != null) {
            statusListener.onStatusChanged(state);
        }
    }

    public abstract void setVideoUrl(String videoUrl);

    public abstract void play();
}
