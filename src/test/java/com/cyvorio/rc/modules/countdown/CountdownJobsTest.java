package com.cyvorio.rc.modules.countdown;

import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A timed match (homeworkType 3001) against the stand-in server: started from its page in the
 * homework list, it asks to start with its time limit in minutes (StartMatchDialog); confirmed,
 * its play counts the match's time down.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownJobsTest extends JobTestSupport {

    @Test
    public void timedMatchStartsWithItsLimitAndCountsDown() throws Exception {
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
        run(2000);
        String left = clock.getText().toString();
        assertTrue(left, left.matches("09:5[0-9]"));
    }
}
