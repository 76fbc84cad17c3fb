/*
 * Integer codes for the player states, plus a lookup that gives a short name for each one.
 */
package com.solsabex.framework.audio;

/**
 * The states that the player bus reports to its PlayStatusChangeListeners.
 */
public class StatusCode {

    /**
     * The error state is the only negative code.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_STOPPED = 5;
    public static final int STATUS_COMPLETED = 7;

    /** A readable name of the status, for logs. */
    public static String getName(int status) {
        switch (status) {
            case STATUS_ERROR:
                return "error";
            case STATUS_IDLE:
                return "idle";
            case STATUS_PREPARING:
                return "preparing";
            case STATUS_PAUSED:
                return "paused";
            case STATUS_PLAYING:
                return "playing";
            case STATUS_STOPPED:
                return "stopped";
            case STATUS_COMPLETED:
                return "completed";
            // Codes without a name come back with their number, so getName(3) gives "status 3" and
            // unknown values still read clearly in a log.
            default:
                return "status " + status;
        }
    }
}
