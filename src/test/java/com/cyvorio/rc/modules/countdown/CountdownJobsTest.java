package com.cyvorio.rc.modules.countdown;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.playnative.MainPlayFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A timed match (homeworkType 3001) against the stand-in server: started from its page in the
 * homework list, it asks to start with its time limit in minutes (StartMatchDialog); confirmed,
 * its play counts the match's time down; at 00:00 the answers given are handed in and the result
 * shows; the back key in the play asks before leaving. A class match under way says when its
 * countdown ends before it goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownJobsTest extends JobTestSupport {

    @Test
    public void timedMatchStartsWithItsLimitAndCountsDown() throws Exception {
        TextView clock = startMatch();
        run(2000);
        String left = clock.getText().toString();
        assertTrue(left, left.matches("09:5[0-9]"));
        // beside 看视频, its tip for a user who never watched a video
        assertNotNull(findShown(activity.getWindow().getDecorView(), R.id.id_watch_video_tip));
    }

    @Test
    public void timedMatchRunOutOfTimeHandsTheAnswersInAndShowsTheResult() throws Exception {
        startMatch();
        // 8 × 7 answered, 63 ÷ 9 left open when the time runs out.
        press("5");
        press("6");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        waitForTexts("1 |/ 2 道正确");
        // One of two right, in the whole 10 minutes.
        assertContains(texts(top().getView()), "10分0秒", "1 |/ 2 道正确");
    }

    @Test
    public void backKeyInTheMatchAsksBeforeLeaving() throws Exception {
        startMatch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(500);
        waitFor(ExitMatchDialog.class);
        // Going on keeps the play and its clock.
        click(R.id.tv_cancel);
        assertTrue(top() instanceof MainPlayFragment);
    }

    @Test
    public void classMatchUnderWaySaysWhenItsCountdownEndsAndGoesOn() throws Exception {
        signIn();
        openHomework("口算擂台");
        waitFor(CountdownEndDialog.class);
        // Started by the seed's first student at 1797450000, its 600 seconds end 10 minutes later.
        String end = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date((1797450000L + 600) * 1000));
        assertEquals(end + "结束", this.<TextView>find(cn.cyvorio.scanthing.R.id.tv_desc).getText().toString());
        click(R.id.tv_confirm);
        waitFor(HWDetailUnDoneFragment.class);
        // its time limit, the seed's 600 seconds
        assertShown("答题限时：10分钟");
    }

    /** From the homework list to the match's play, started; its clock. */
    private TextView startMatch() throws Exception {
        signIn();
        openHomework("口算限时赛");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        press("开始答题");
        waitFor(StartMatchDialog.class);
        assertEquals("本场比赛限时10分钟，开始后计时不停", this.<TextView>find(cn.cyvorio.scanthing.R.id.tv_desc).getText().toString());
        click(R.id.tv_confirm);
        // The play (PlayHWFragment in the play host): the match's 600 seconds counting down.
        TextView clock = null;
        for (int t = 0; t < 10000 && (clock == null || clock.getText().length() == 0); t += 100) {
            run(100);
            clock = activity.findViewById(R.id.tv_play_homework_cost_time);
        }
        return clock;
    }
}
