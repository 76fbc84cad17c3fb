/*
 * Callback interface with a single no-argument method, onTimeFinish, that implementers provide.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

public interface OnTimeFinishListener {

    void onTimeFinish();
}
