/*
 * Single callback that VideoPlayController calls with each new integer state.
 */
package com.cyvorio.rc.modules.video.listener;

public interface PlayStatusChangeListener {

    public void onStatusChanged(int status);


}
