package com.solsabex.framework.service.audio.listener;

public interface SeekCompleteListener {

    /** A seek to {@code position} (milliseconds) was asked for. */
    void onSeekTo(long position);

    /** The last seek ended. */
    void onSeekComplete(boolean success);
}
