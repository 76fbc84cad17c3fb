package com.cyvorio.rc.modules.playnative;

import static org.junit.Assert.assertNull;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.exam.EnExamCoverFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The header of the Chinese and English plays, from the app's start against the stand-in server,
 * the seed's first student signed in: 返回 leaves the play as the back key does, and an English
 * question shows no 看视频.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackJobsTest extends JobTestSupport {

    @Test
    public void backInTheChineseAndEnglishPlaysLeavesAsTheBackKeyDoes() throws Exception {
        signIn();
        openHomework("英语单元测验");
        waitFor(EnExamCoverFragment.class);
        click(R.id.go_btn);
        waitFor("B. cat");
        assertNull(findShown(top().getView(), R.id.id_watch_video));
        // the English exam leaves to the homework list
        click(R.id.ib_play_homework_back);
        waitFor(MainFragment.class);
        openHomework("识字");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        waitFor("B. 太阳");
        // the Chinese play leaves to the homework's overview
        click(R.id.ib_play_homework_back);
        waitFor(HWDetailUnDoneFragment.class);
        assertShown("识字", "开始答题");
    }
}
