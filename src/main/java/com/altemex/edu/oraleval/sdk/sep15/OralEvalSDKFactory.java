/*
 * Starts evaluation sessions through one static entry point and carries their settings in
 * StartConfig. The first call to start creates the offline engine's folder under the app's private
 * files directory and records its path in a process-wide static field. Every call, including the
 * first, then builds a new OralEvalSDK from the context, config and callback. StartConfig has
 * defaults for everything except the text, so a caller only sets what differs.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.File;

/**
 * Starts evaluation sessions.
 */
public class OralEvalSDKFactory {

    /**
     * Folder of the offline engine's data; set when the first session starts.
     */
    public static String OFFLINE_SDK_WORKING_DIR;

    /**
     * Starts recording and evaluating the configured text; the callback gets the events.
     */
    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        // The null check runs once per process; a second session reuses the stored path even if it
        // was started with another Context.
        if (OFFLINE_SDK_WORKING_DIR == null) {
            File dir = new File(context.getFilesDir(), "oraleval");
            dir.mkdirs();
            OFFLINE_SDK_WORKING_DIR = dir.getAbsolutePath();
        }
        // A new session object is built for every call; sessions share nothing here except
        // OFFLINE_SDK_WORKING_DIR.
        return new OralEvalSDK(context, config, callback);
    }

    /**
     * Settings of one session.
     */
    public static class StartConfig {

        private String oralText;
        /**
         * OnlineCH makes Arbitrator pick the Chinese host pool; any other value uses the other
         * pool.
         */
        private OralEvalEnum oralEvalMode = OralEvalEnum.OnlineUS;
        private String serviceType;
        private String uid;
        private String secret;
        /**
         * "host" or "host:port" of the scoring engine; empty: the built-in hosts
         */
        private String host_ip;
        /**
         * There is no setter, so every session keeps 5000.
         */
        private int connectTimeout = 5000;
        /**
         * There is no setter, so this stays 0.
         */
        private int socket_timeout;
        private boolean vadEnable = true;
        private int vadBeforeMs = 3000;
        private int vadAfterMs = 1000;
        /**
         * Neither lowEnergy nor lowEnergyPenalty has a setter, so both stay 0.
         */
        private int lowEnergy;
        private int lowEnergyPenalty;
        private boolean bufferLog;
        private boolean volumeReport = true;
        private boolean asyncRecognize;
        private int autoStopTimeout;
        private boolean mp3Audio;
        private float scoreAdjuest = 1.0f;
        /**
         * Read by Arbitrator when an online engine fails: true lets the offline engine take over,
         * false ends the session with the online error.
         */
        private boolean useOfflineWhenFailedToConnectToServer = true;

        /**
         * Only the text is required; every other setting keeps the default given on its field.
         */
        public StartConfig(String oralText) {
            this.oralText = oralText;
        }

        public String getOralText() {
            return oralText;
        }

        public void setOralText(String oralText) {
            this.oralText = oralText;
        }

        public OralEvalEnum getOralEvalMode() {
            return oralEvalMode;
        }

        public void setOralEvalMode(OralEvalEnum oralEvalMode) {
            this.oralEvalMode = oralEvalMode;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSecret() {
            return secret;
        }

        /**
         * Arbitrator splits this on ':'. "h:8080" gives host "h" and port 8080, while "h" alone
         * keeps the pool's port. A port that is not a number makes Integer.parseInt throw.
         */
        public String getHost_ip() {
            return host_ip;
        }

        public void setHost_ip(String host_ip) {
            this.host_ip = host_ip;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getSocket_timeout() {
            return socket_timeout;
        }

        public boolean isVadEnable() {
            return vadEnable;
        }

        public int getVadBeforeMs() {
            return vadBeforeMs;
        }

        public void setVadBeforeMs(int vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        public int getVadAfterMs() {
            return vadAfterMs;
        }

        public void setVadAfterMs(int vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        public int getLowEnergy() {
            return lowEnergy;
        }

        public int getLowEnergyPenalty() {
            return lowEnergyPenalty;
        }

        public boolean isBufferLog() {
            return bufferLog;
        }

        public void setBufferLog(boolean bufferLog) {
            this.bufferLog = bufferLog;
        }

        /**
         * When true, Arbitrator computes a 0–100 loudness for every recorded chunk and passes it
         * to onVolume.
         */
        public boolean isVolumeReport() {
            return volumeReport;
        }

        public void setVolumeReport(boolean volumeReport) {
            this.volumeReport = volumeReport;
        }

        public boolean isAsyncRecognize() {
            return asyncRecognize;
        }

        /**
         * Recording stops by itself after this many milliseconds; 0: no limit.
         */
        public int getAutoStopTimeout() {
            // Arbitrator posts a stop after this delay when it is above 0; a negative value
            // behaves like 0.
            return autoStopTimeout;
        }

        public void setAutoStopTimeout(int autoStopTimeout) {
            this.autoStopTimeout = autoStopTimeout;
        }

        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }

        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }

        /**
         * Checked only when the next engine in the chain would be the offline one.
         */
        public boolean is_useOfflineWhenFailedToConnectToServer() {
            return useOfflineWhenFailedToConnectToServer;
        }

        public void set_useOfflineWhenFailedToConnectToServer(boolean use) {
            this.useOfflineWhenFailedToConnectToServer = use;
        }
    }
}
