/*
 * Tracks continuous use of the app and shows an eye-protection dialog after 15 minutes and a
 * covering dialog after 30. As lifecycle callbacks it counts started activities. The first start
 * calls onForeground, which starts a new session in AppPreferences when the app was away for more
 * than 5 minutes. The last stop records the stop time. checkRunnable, posted on the UI handler by
 * scheduleCheck, compares elapsed time with the two thresholds. An ActionService interceptor
 * retries a deferred dialog whenever a fragment is created and reschedules the check when the
 * eye-protection switch changes.
 */
package com.cyvorio.rc.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesFifteenMinutesDialog;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesMaskDialog;
import com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment;
import com.cyvorio.rc.modules.playnative.MainPlayFragment;
import com.cyvorio.rc.modules.playnative.base.PlayLoadingFragment;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class ProtectEyesManager implements Application.ActivityLifecycleCallbacks {

    private static ProtectEyesManager instance;

    /**
     * Set when a dialog was due but could not be shown over the current screen. It is cleared when
     * a dialog is shown, or when protection is off or the app is in the background.
     */
    private boolean dialogPending = false;

    /**
     * Held weakly so that a finished activity can be collected. It is null while the resumed
     * activity is not a NavigateActivity.
     */
    private static WeakReference<NavigateActivity> currentActivity;

    /**
     * While the top fragment matches one of these classes, dialogs are deferred rather than shown.
     */
    private static final Class[] EXEMPT_FRAGMENTS = {
            PlayLoadingFragment.class,
            PlayNativeFragment.class,
            ReadingBookFragment.class,
            MainPlayFragment.class,
            com.cyvorio.rc.modules.play.MainPlayFragment.class
    };

    /**
     * Counts activities that are started and not yet stopped; 0 means the app is in the
     * background.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Past 30 minutes it shows the cover, and past 15 it shows the fifteen-minute dialog, sending
     * "time_change" in both cases. It does not repost itself. The fifteen-minute dialog
     * reschedules, and the cover reschedules when it is cancelled.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (getElapsedMillis() > 30 * 60 * 1000l) {
                getActionService().sendAction("time_change", null);
                showCoverDialog();
            } else if (getElapsedMillis() > 15 * 60 * 1000l) {
                showFifteenMinuteDialog();
                getActionService().sendAction("time_change", null);
            }
        }
    };

    private ProtectEyesManager() {

        getActionService().addInterceptor(new ActionInterceptor() {
            @Override
            public boolean onAction(String action, Bundle params) {
                if ("action.fragment.create".equals(action)) {
                    LogUtil.debug("ProtectEyesManager", "fragment changed");
                    if (dialogPending) {
                        if (getElapsedMillis() > 30 * 60 * 1000l) {
                            showCoverDialog();
                        } else if (getElapsedMillis() > 15 * 60 * 1000l) {
                            showFifteenMinuteDialog();
                        }
                    }
                    return true;
                } else {
                    // Turning the switch off only removes the pending check. Turning it on
                    // schedules the next check at the next 15-minute boundary, so 20 minutes
                    // elapsed gives a delay of 10 minutes.
                    if ("switch_change".equals(action)) {
                        UiThreadHandler.getHandler().removeCallbacks(checkRunnable);
                        boolean isEyeProtectionOn = params.getBoolean("key_switch_on");
                        if (isEyeProtectionOn) {
                            scheduleCheck(15 * 60 * 1000l - getElapsedMillis() % (15 * 60 * 1000l));
                        }
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Not synchronized. Each construction also registers another interceptor.
     */
    public static ProtectEyesManager getInstance() {
        if (instance == null) {
            instance = new ProtectEyesManager();
        }
        return instance;
    }

    /**
     * Away for more than 5 minutes starts a new session and checks again in 15 minutes. Otherwise
     * the session continues: past 30 minutes the cover is shown at once, and if not the check
     * lands 10 seconds after the next boundary. Back after 3 minutes with 22 elapsed, 22 mod 15 is
     * 7, giving 8 minutes 10 seconds.
     */
    public void onForeground() {
        UiThreadHandler.getHandler().removeCallbacks(checkRunnable);
        if (System.currentTimeMillis() - getLastStopTime() > 5 * 60 * 1000) {
            recordStartTime();
            getActionService().sendAction("time_change", null);
            scheduleCheck(15 * 60 * 1000l);
        } else {
            if (getElapsedMillis() > 30 * 60 * 1000) {
                showCoverDialog();
            } else {
                scheduleCheck(15 * 60 * 1000l - getElapsedMillis() % (15 * 60 * 1000l) + 10 * 1000);
            }
        }
    }

    /**
     * Both the server flag and the local flag must be on.
     */
    public boolean isProtectEyesEnabled() {
        return getEyeProtectionService().isEnableServer() && getEyeProtectionService().isEnableLocal();
    }

    @SuppressLint("WrongConstant")
    private EyeProtectionService getEyeProtectionService() {
        return (EyeProtectionService) BaseApp.getAppContext().getSystemService("com.cyvorio.eye");
    }

    @SuppressLint("WrongConstant")
    public ActionService getActionService() {
        return (ActionService) BaseApp.getAppContext().getSystemService("action_event_srv");
    }

    private BaseFragment getCurrentFragment() {
        if (currentActivity == null || currentActivity.get() == null) {
            LogUtil.error("ProtectEyesManager", "current activity is null");
            return null;
        }
        return currentActivity.get().getTopFragment();
    }


    /**
     * Clears only the local flag. Because both dialogs check isProtectEyesEnabled first, they stop
     * showing.
     */
    public void turnOffEyeProtection() {
        getEyeProtectionService().setEnableLocal(false);
    }


    public long getElapsedMinutes() {
        return getElapsedMillis() / (60 * 1000l);
    }

    /**
     * Measured from the session start time stored in AppPreferences.
     */
    public long getElapsedMillis() {
        return System.currentTimeMillis() - getLastStartTime();
    }

    /**
     * Returns 0 under 15 minutes, 1 under 30 minutes, and 2 otherwise.
     */
    public int getProtectionLevel() {
        if (getElapsedMillis() < 15 * 60 * 1000l) {
            return 0;
        } else if (getElapsedMillis() < 30 * 60 * 1000l) {
            return 1;
        }
        return 2;
    }

    private long getLastStartTime() {
        return AppPreferences.getLongValue("last.start.time");
    }

    private void recordStartTime() {
        AppPreferences.setLongValue("last.start.time", System.currentTimeMillis());
    }
    private long getLastStopTime() {
        return AppPreferences.getLongValue("last.stop.time");
    }

    private void recordStopTime() {
        AppPreferences.setLongValue("last.stop.time", System.currentTimeMillis());
    }

    /**
     * Disabled or backgrounded clears the pending flag. With no fragment or activity it returns
     * and leaves the flag as it was. An exempt screen or a failure while showing sets the flag.
     * After showing, the next check falls 10 seconds past the next boundary: at 16 minutes that is
     * 14 minutes 10 seconds later, which is 30:10, when the cover follows.
     */
    private void showFifteenMinuteDialog() {
        if (!isProtectEyesEnabled()) {
            dialogPending = false;
            return;
        }
        if (startedCount.get() <= 0) {
            dialogPending = false;
            return;
        }
        if (getCurrentFragment() == null) {
            return;
        }

        if(getCurrentFragment().getActivity() == null){
            return;
        }
        if(canShowDialog()){
            dialogPending = false;
            try{
                ProtectEyesFifteenMinutesDialog dialog = (ProtectEyesFifteenMinutesDialog) FrameDialog.createDropDialog(getCurrentFragment().getActivity(),ProtectEyesFifteenMinutesDialog.class,20);
                dialog.show(null);
                scheduleCheck(15 * 60 * 1000l - getElapsedMillis() % (15 * 60 * 1000l) + 10 * 1000);
                BoxLogUtils.logEvent("sl04",null,true);
            }catch (Exception e){
                dialogPending = true;
            }
            LogUtil.debug("ProtectEyesManager", "showAlarmDialog");
        }else{
            dialogPending = true;
        }

    }

    /**
     * Applies the same guards as the fifteen-minute dialog. Cancelling the cover schedules a check
     * 15 minutes later, and unless the session has been reset by then, that check shows the cover
     * again.
     */
    private void showCoverDialog() {
        if (!isProtectEyesEnabled()) {
            dialogPending = false;
            return;
        }
        if (startedCount.get() <= 0) {
            dialogPending = false;
            return;
        }
        if (getCurrentFragment() == null) {
            return;
        }
        if(getCurrentFragment().getActivity() == null){
            return;
        }
        if(canShowDialog()){
            dialogPending = false;
            try{
                ProtectEyesMaskDialog dialog = (ProtectEyesMaskDialog) FrameDialog.createDropDialog(getCurrentFragment().getActivity(),ProtectEyesMaskDialog.class,0);
                BoxLogUtils.logEvent("sl05",null,true);
                dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> dialog) {
                        scheduleCheck(15 * 60 * 1000l);
                    }
                });
                dialog.show(null);
            }catch (Exception e){
                dialogPending = true;
            }
            LogUtil.debug("ProtectEyesManager", "showCoverDialog");
        }else{
            dialogPending = true;
        }
    }

    private synchronized void scheduleCheck(long delay) {
        UiThreadHandler.postDelayed(checkRunnable, delay);
    }

    /**
     * isAssignableFrom matches when the fragment's class is the exempt class or one of its
     * superclasses, so only those fragments block the dialog.
     */
    private boolean canShowDialog() {
        BaseFragment baseFragment = getCurrentFragment();
        if(baseFragment == null){
            return false;
        }
        for (Class clazz : EXEMPT_FRAGMENTS){
            if(baseFragment.getClass() == clazz || baseFragment.getClass().isAssignableFrom(clazz)){
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started activity, moving from 0 to 1, counts as coming to the foreground.
        if (startedCount.getAndIncrement() == 0) {
            onForeground();
            LogUtil.debug("ProtectEyesManager", "foreground");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof NavigateActivity) {
            currentActivity = new WeakReference<>((NavigateActivity) activity);
        } else {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 marks going to the background. A check that is already posted may still fire,
        // but the dialogs then return early because startedCount is 0.
        if (startedCount.decrementAndGet() == 0) {
            recordStopTime();
            LogUtil.debug("ProtectEyesManager", "backgroud");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
