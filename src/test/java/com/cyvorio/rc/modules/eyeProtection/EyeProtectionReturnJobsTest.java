package com.cyvorio.rc.modules.eyeProtection;

import android.app.Instrumentation;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesFifteenMinutesDialog;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Eye protection's reminder after a moment away: the app leaves the front and comes back within
 * the same session, and at the quarter-hour the reminder shows once, not once for each time it
 * came to the front. (A class of its own, as EyeProtectionReminderJobsTest: the manager is one per
 * process.)
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionReturnJobsTest extends JobTestSupport {

    @Test
    public void aMomentAwayStillShowsTheReminderOnce() throws Exception {
        signIn();
        // The app leaves the front for a moment (the home key) and comes back to it.
        Instrumentation app = new Instrumentation();
        app.callActivityOnPause(activity);
        app.callActivityOnStop(activity);
        run(1000);
        app.callActivityOnStart(activity);
        app.callActivityOnResume(activity);
        run(1000);
        // A quarter of an hour passes (the start, on the wall clock, that far back) and a little more.
        AppPreferences.setLongValue("last.start.time", AppPreferences.getLongValue("last.start.time") - TimeUnit.MINUTES.toMillis(15) - 1000);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        run(1000);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProtectEyesFifteenMinutesDialog).count());
    }
}
