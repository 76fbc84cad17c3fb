package com.cyvorio.rc.modules.eyeProtection;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesFifteenMinutesDialog;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesMaskDialog;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Eye protection's reminder: a quarter of an hour after the app comes to the front, it shows over
 * the main screen with the minutes used; past half an hour the cover (ProtectEyesMaskDialog) shows
 * over it with the minutes and 关闭. (A class of its own: the eye-protection manager is one
 * per process and counts the activities started since the process began.)
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionReminderJobsTest extends JobTestSupport {

    @Test
    public void aQuarterOfAnHourAfterTheStartTheReminderShows() throws Exception {
        signIn();
        // A quarter of an hour passes: the session's check comes due on the looper's clock, and
        // its start (kept on the wall clock) lies that far back.
        AppPreferences.setLongValue("last.start.time", AppPreferences.getLongValue("last.start.time") - TimeUnit.MINUTES.toMillis(15) - 1000);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        run(1000);
        assertTrue(String.valueOf(top()), top() instanceof ProtectEyesFifteenMinutesDialog);
        assertEquals("您已连续学习了15分钟，让眼睛休息一下吧", text(top().getView(), cn.cyvorio.scanthing.R.id.tv_desc));

        // The next check, past half an hour (the start 33 minutes back): the cover, with the minutes and 关闭.
        AppPreferences.setLongValue("last.start.time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(33));
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        waitFor(ProtectEyesMaskDialog.class);
        run(1000);
        assertShown("33分钟", "关闭");
    }
}
