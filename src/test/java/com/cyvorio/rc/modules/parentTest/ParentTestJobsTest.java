package com.cyvorio.rc.modules.parentTest;

import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.exam.MathExamOverviewFragment;
import com.cyvorio.rc.modules.homework.exam.ParentExamResultFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parent test (an exam of paperType 1) against the stand-in server: its start page opens the
 * test, its answers are handed in and the statistics page thanks the student; the test, tapped
 * again, shows the result the server scored.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentTestJobsTest extends JobTestSupport {

    @Test
    public void parentTestIsAnsweredHandedInAndShowsTheScoreTheServerGave() throws Exception {
        signIn();
        openHomework("亲子能力测验");
        waitFor(ParentTestStartAnswerfragment.class);
        assertShown("亲子能力测验", "10分钟", "2道");
        click(R.id.txt_start_answer);
        run(2000);
        // 25 + 38 right, 72 - 29 wrong
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("6");
        press("3");
        next.performClick();
        run(1000);
        press("4");
        press("4");
        next.performClick();
        waitFor(MathExamOverviewFragment.class);
        run(1000);
        click(com.cyvorio.chmodule.R.id.id_submit);
        // the play shows the statistics page of the parent test
        waitFor("能力测验");
        press("完成");
        run(1000);
        openHomework("亲子能力测验");
        waitFor(ParentExamResultFragment.class);
        assertShown("50%");
    }
}
