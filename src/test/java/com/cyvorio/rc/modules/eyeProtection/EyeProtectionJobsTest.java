package com.cyvorio.rc.modules.eyeProtection;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Eye protection against the stand-in server: after half an hour of use, leaving a homework's
 * first result brings the rest screen (EyeProtectionFragment) over it, counting the five-minute
 * rest down, with no title bar to leave it by; ending the rest closes the result too. The main
 * screen's eye ball opens the eyes' state (ProtectEyesDialog) with the minutes of study.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionJobsTest extends JobTestSupport {

    @Test
    public void halfAnHourOfUseBringsTheRestScreenAfterAHomeworksResult() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        press("开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("3");
        press("7");
        next.performClick();
        run(1000);
        press("4");
        press("4");
        next.performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);

        // Half an hour and more since the usage timer started (it runs on the wall clock).
        EyeProtectionService eye = (EyeProtectionService) activity.getSystemService("com.cyvorio.eye");
        eye.setStartAtTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31));
        ((com.solsabex.framework.app.fragment.BaseUIFragment<?>) top()).finish();
        waitFor(EyeProtectionFragment.class);
        run(1000);
        assertEquals("已经持续使用30分0秒,要保护眼睛,\n休息一下吧", this.<TextView>find(R.id.tv_eye_desc).getText().toString());
        // The five-minute rest counting down.
        String left = this.<TextView>find(R.id.tv_time).getText().toString();
        assertTrue(left, left.matches("04:5[0-9]"));
        // in the middle of the screen
        int[] at = new int[2];
        find(R.id.tv_time).getLocationOnScreen(at);
        assertEquals(activity.getWindow().getDecorView().getWidth() / 2, at[0] + find(R.id.tv_time).getWidth() / 2, 2);
        // no title bar whose back would end the rest: only the screen's own controls do
        assertNull(find(top().getView(), TitleBar.class));

        click(R.id.tv_end);
        waitFor(MainFragment.class);
        run(1000);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof HomeworkNewOverviewFragment || f instanceof EyeProtectionFragment));
    }

    @Test
    public void eyeBallShowsHowLongTheEyesHaveWorked() throws Exception {
        signIn();
        // the ball carries its word
        clickText(top().getView(), "护眼");
        waitFor("眼睛舒适");
        waitFor("已连续学习 0 分钟");
    }
}
