package com.cyvorio.rc.base.services;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.utils.BoxServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The services' jobs from the app's start against the stand-in server: a homework left after its
 * first answer resumes at its second in a fresh start; ...
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest extends JobTestSupport {

    @Test
    public void homeworkLeftAfterItsFirstAnswerResumesAtTheSecondInAFreshStart() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        press("3");
        press("7");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // The answer is kept on disk.
        waitUntil(() -> DirContext.getRestoreDir().list().length > 0);

        // The process ends; a new start sets the app's services up anew and launches MainActivity.
        activity.finish();
        new BoxServiceManager().initServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(MainFragment.class);
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        // The play opens at the second question: 44 answers it and hands both in.
        press("4");
        press("4");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        assertContains(texts(top().getView()), "第1名", "2 |/ 2 道正确");
    }
}
