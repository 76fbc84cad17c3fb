package com.altemex.edu.oraleval.sdk.sep15;

/**
 * A running evaluation session (from {@link OralEvalSDKFactory#start}).
 */
public interface IOralEvalSDK {

    /**
     * Ends the recording; the result follows in {@link ICallback#onStop}.
     */
    void stop();

    /**
     * Drops the session; {@link ICallback#onCancel} follows.
     */
    void cancel();

    /**
     * The session's buffered log.
     */
    String getLog();

    void setNewOralEvalObject(boolean newOralEvalObject);

    boolean isNewOralEvalObject();

    interface ICallback extends com.altemex.edu.oraleval.sdk.sep15.intf.ICallback {
    }

    /**
     * Errors of the offline engine.
     */
    enum OfflineSDKError {
        NOERROR,
        /**
         * a session is still running
         */
        WRONG_STATE,
        /**
         * no result in time
         */
        TIMEOUT,
        /**
         * the engine refused the audio or text
         */
        ENGINE_ERROR
    }

    /**
     * Why the recording ended.
     */
    enum EndReason {
        UserAction,
        VoiceEnd,
        NoVoice,
        InputStreamEnd
    }
}
