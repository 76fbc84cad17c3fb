/*
 * Callbacks for a voice recording's start, stop, error and cancel, plus one that delivers a
 * VoxResult.
 */
package com.cyvorio.rc.commons.services.chivox;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

public interface IVoiceRecordListener {

    void onRecordStart();
    void onRecordStop();
    void onRecordError();
    void onRecordCancel();
    void onRecordResult(VoxResult result);
}
