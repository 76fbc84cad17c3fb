/*
 * Keeps eye-protection switches, timestamps and durations in AppPreferences under fixed keys, so
 * every instance reads the same stored values. Timestamps are stored exactly as given. Duration
 * setters drop non-positive values, and duration getters fall back to defaults when the stored
 * value is not positive. isProtectionDue and isInColdPeriod compare the time elapsed since a
 * stored timestamp, taken from System.currentTimeMillis, with the use and cooling durations.
 * startProtection and endProtection rewrite the start timestamp; endProtection also clears the
 * cooling timestamp and tells the observer's listeners to hide.
 */
package com.cyvorio.rc.base.services.eye;

import com.solsabex.framework.utils.AppPreferences;

public class EyeProtectionServiceImpl implements EyeProtectionService {

    /**
     * Preference keys; changing one makes previously stored values unreadable under the new key.
     */
    private static final String PREFS_EYE_ENABLE_LOCAL = "eye_enable_local";
    private static final String PREFS_EYE_ENABLE_SERVER = "eye_enable_server";

    private static final String PREFS_EYE_START_AT_TIME = "eye_start_at_time";
    private static final String PREFS_EYE_END_EARLY_AT_TIME = "eye_end_early_at_time";
    private static final String PREFS_EYE_SHOW_DIALOG_AT_TIME = "eye_show_dialog_at_time";
    private static final String PREFS_EYE_COLD_AT_TIME = "eye_cold_at_time";
    private static final String PREFS_EYE_SPEND_TIME = "eye_spend_time";
    private static final String PREFS_EYE_COLD_TIME = "eye_cold_time";
    private static final String PREFS_EYE_END_EARLY_TIME = "eye_end_early_time";

    private EyeProtectionServiceObserver observer;

    public EyeProtectionServiceImpl() {
        observer = new EyeProtectionServiceObserver();
    }

    @Override
    public boolean isEnableLocal() {
        // Each accessor calls getInstance first and ignores the returned object, then uses the
        // static getters and setters.
        AppPreferences.getInstance();
        // Both enable switches default to true when no value has been stored.
        return AppPreferences.getBoolean(PREFS_EYE_ENABLE_LOCAL, true);
    }

    @Override
    public void setEnableLocal(boolean enable) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_ENABLE_LOCAL, enable);
    }

    @Override
    public boolean isEnableServer() {
        AppPreferences.getInstance();
        return AppPreferences.getBoolean(PREFS_EYE_ENABLE_SERVER, true);
    }

    @Override
    public void setEnableServer(boolean enable) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_ENABLE_SERVER, enable);
    }

    @Override
    public void setStartAtTime(long startAtTime) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_START_AT_TIME, Long.valueOf(startAtTime));
    }

    /**
     * Public but not part of EyeProtectionService; within this class only isProtectionDue reads
     * it.
     */
    public long getStartAtTime() {
        AppPreferences.getInstance();
        return AppPreferences.getLongValue(PREFS_EYE_START_AT_TIME);
    }

    @Override
    public void setColdAtTime(long coldAtTime) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_COLD_AT_TIME, Long.valueOf(coldAtTime));
    }

    @Override
    public long getColdAtTime() {
        AppPreferences.getInstance();
        return AppPreferences.getLongValue(PREFS_EYE_COLD_AT_TIME);
    }

    @Override
    public void setShowDialogAtTime(long showDialogAtTime) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_SHOW_DIALOG_AT_TIME, Long.valueOf(showDialogAtTime));
    }

    @Override
    public long getShowDialogAtTime() {
        AppPreferences.getInstance();
        return AppPreferences.getLongValue(PREFS_EYE_SHOW_DIALOG_AT_TIME);
    }

    @Override
    public void setEndEarlyAtTime(long endEarlyAtTime) {
        AppPreferences.getInstance();
        AppPreferences.setValue(PREFS_EYE_END_EARLY_AT_TIME, Long.valueOf(endEarlyAtTime));
    }

    @Override
    public long getEndEarlyAtTime() {
        AppPreferences.getInstance();
        return AppPreferences.getLongValue(PREFS_EYE_END_EARLY_AT_TIME);
    }

    @Override
    public void setSpendTime(long spendTime) {
        // A zero or negative duration is ignored, so the previously stored value, or the default,
        // stays in effect.
        if (spendTime > 0) {
            AppPreferences.getInstance();
            AppPreferences.setValue(PREFS_EYE_SPEND_TIME, Long.valueOf(spendTime));
        }
    }

    @Override
    public long getSpendTime() {
        AppPreferences.getInstance();
        long spendTime = AppPreferences.getLongValue(PREFS_EYE_SPEND_TIME);
        if (spendTime > 0) {
            return spendTime;
        }
        // Default continuous-use span: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
        return 1000 * 60 * 30;
    }

    @Override
    public void setColdTime(long coldTime) {
        if (coldTime > 0) {
            AppPreferences.getInstance();
            AppPreferences.setValue(PREFS_EYE_COLD_TIME, Long.valueOf(coldTime));
        }
    }

    @Override
    public long getColdTime() {
        AppPreferences.getInstance();
        long coldTime = AppPreferences.getLongValue(PREFS_EYE_COLD_TIME);
        if (coldTime > 0) {
            return coldTime;
        }
        // Default cooling span: 1000 * 60 * 5 = 300,000 ms, which is 5 minutes.
        return 1000 * 60 * 5;
    }

    @Override
    public void setEndEarlyTime(long endEarlyTime) {
        if (endEarlyTime > 0) {
            AppPreferences.getInstance();
            AppPreferences.setValue(PREFS_EYE_END_EARLY_TIME, Long.valueOf(endEarlyTime));
        }
    }

    @Override
    public long getEndEarlyTime() {
        AppPreferences.getInstance();
        long endEarlyTime = AppPreferences.getLongValue(PREFS_EYE_END_EARLY_TIME);
        if (endEarlyTime > 0) {
            return endEarlyTime;
        }
        // Default early-end span: 1000 * 60 = 60,000 ms, which is 1 minute.
        return 1000 * 60;
    }

    @Override
    public boolean isProtectionDue() {
        // A start time of zero or less means timing never started, so protection is never due.
        if (getStartAtTime() <= 0) {
            return false;
        }
        // Example: start 1,000,000, now 2,900,000 and the default span of 1,800,000 give an
        // elapsed time of 1,900,000. That is greater than the span, so protection is due; at
        // exactly 1,800,000 it is not yet due.
        return System.currentTimeMillis() - getStartAtTime() > getSpendTime();
    }

    @Override
    public boolean isInColdPeriod() {
        // A cooling timestamp of zero or less, such as the 0 written by endProtection, means no
        // cooling period is running.
        if (getColdAtTime() <= 0) {
            return false;
        }
        // Example: cooling at 5,000,000, now 5,200,000 and the default 300,000 give an elapsed
        // time of 200,000. That is below the span, so cooling is still running.
        return System.currentTimeMillis() - getColdAtTime() < getColdTime();
    }

    @Override
    public void startProtection() {
        // The timer restarts unless local protection is enabled and cooling is running; in that
        // case the earlier start time is kept.
        if (!isInColdPeriod() || !isEnableLocal()) {
            setStartAtTime(System.currentTimeMillis());
        }
    }

    @Override
    public void endProtection() {
        // Restarts usage timing from now. Writing 0 as the cooling timestamp makes isInColdPeriod
        // return false until a new cooling time is set.
        setStartAtTime(System.currentTimeMillis());
        setColdAtTime(0);
        observer.notifyAttemptToHide();
    }

    @Override
    public void reset() {
    }

    @Override
    public void releaseAll() {
    }

    @Override
    public EyeProtectionServiceObserver getObserver() {
        return observer;
    }

}
