package com.cyvorio.rc.commons.services;

/**
 * The voice evaluation as the question views show it.
 */
public interface ChivoxService {

    /** Where a voice question stands: recording, or showing the evaluation's result. */
    enum VoiceState {
        RECORDING,
        RESULT
    }
}
