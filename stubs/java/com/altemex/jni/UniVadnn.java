/*
 * Stand-in for the native voice-activity detector of the speech-scoring SDK, which can't load here:
 * a plain engine stand-in that never reports the start or end of speech, so a recording ends when
 * the app stops it.
 */
package com.altemex.jni;

import android.content.Context;

public class UniVadnn {
    public UniVadnn(Context context, int beforeMs, int afterMs) {
    }

    public void uniVadSetOption(int option, float value) {
    }

    /** The state for one 10 ms frame; 0 is "no change". */
    public int deal(byte[] frame) {
        return 0;
    }

    public void release() {
    }
}
