package com.solsabex.framework.service.audio.listener;

import com.solsabex.framework.audio.bean.Song;

public interface PlayStatusChangeListener {

    /** @param status one of the {@link com.solsabex.framework.audio.StatusCode} states */
    void onStatusChange(Song song, int status);
}
