/*
 * Callbacks for when replay of a recording starts, stops and completes.
 */
package com.cyvorio.rc.commons.services.chivox;

public interface IVoiceReplayListener {

    void onReplayStart();
    void onReplayStop();
    void onReplayComplete();
}
