package com.altemex.edu.oraleval.sdk.sep15.intf;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * What an evaluation session tells its caller, on the session's background thread.
 */
public interface ICallback {

    /**
     * Recording started.
     */
    void onStart(IOralEvalSDK sdk, int audioSessionId);

    /**
     * The scoring engine accepted the session.
     */
    void onStartOralEval();

    void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineError);

    /**
     * The result (JSON) of the evaluation.
     *
     * @param offline whether the offline engine scored it
     * @param audioUrl address of the recording kept by the engine, or null
     */
    void onStop(IOralEvalSDK sdk, String result, boolean offline, String audioUrl, IOralEvalSDK.EndReason endReason);

    /**
     * Recorded PCM (16 kHz, 16 bit, mono).
     */
    void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);

    /**
     * One encoded Opus packet (two length bytes, then the packet).
     */
    void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length);

    /**
     * Loudness of the last recorded frame, 0 to 100.
     */
    void onVolume(IOralEvalSDK sdk, int volume);

    void onAsyncResult(IOralEvalSDK sdk, String url);

    void onCancel();
}
