package com.cyvorio.enmodule;

import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingOverviewFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingPreviewFragment;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchConfirmDialog;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchMapFragment;
import com.cyvorio.rc.JobTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The English checkpoint match that the homework list offers (the seed's match 31 of 三年级2班),
 * from MainActivity: its row tagged English; its level 2 line dubbed through the app's voice
 * evaluation, scored by the stand-in's engine and handed in passes the level; a level tried before
 * asks before another try.
 */
@RunWith(RobolectricTestRunner.class)
public class EnCheckpointDubbingJobTest extends JobTestSupport {

    @Test
    public void dubbedLineScoredAndHandedInPassesTheLevelAndARetryAsksFirst() throws Exception {
        // frames at their own times: the result's falling pictures never stop
        ShadowChoreographer.setPaused(true);
        signIn();
        assertEquals("英", text(homeworkRow("英语闯关赛"), com.cyvorio.rc.student.R.id.homework_subject_tag));
        openHomework("英语闯关赛");
        waitFor(EnCheckpointMatchMapFragment.class);
        clickText(activity.getWindow().getDecorView(), "2");
        waitFor("How are you?");
        SubjectPlayJobTest.dubTheLine(activity.getWindow().getDecorView());
        waitFor("闯关成功");
        waitFor("今日剩余2次机会");

        press("再次挑战");
        waitFor(EnCheckpointMatchMapFragment.class);
        clickText(activity.getWindow().getDecorView(), "2");
        waitFor(EnCheckpointMatchConfirmDialog.class);
        waitFor("本关已挑战1次，最好成绩3星，还剩2次机会");
    }

    /**
     * An English dubbing homework (the seed's 趣味配音练习) from the homework list: its overview lists
     * its line; the line dubbed half voiced and handed in, the overview shows the score the
     * stand-in's engine gave, under the pass mark of 60, and the list its average score.
     */
    @Test
    public void dubbingHomeworkIsDubbedHandedInAndItsOverviewShowsTheScore() throws Exception {
        signIn();
        openHomework("趣味配音练习");
        waitFor(EnDubbingOverviewFragment.class);
        assertShown("Nice to meet you.");
        press("去配音");
        int score = SubjectPlayJobTest.recordTheLine(activity.getWindow().getDecorView(), true);
        // the dubbed line's preview: the video's cover with its 播放 over the video's place
        press("预览");
        waitFor(EnDubbingPreviewFragment.class);
        View cover = findShown(top().getView(), R.id.fl_video_cover_layout);
        assertTrue(cover != null && findText(cover, "播放") != null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press("提交");
        assertTrue(score + "", score > 0 && score < 60);
        waitFor(EnDubbingOverviewFragment.class);
        assertShown("Nice to meet you.  " + score + "分", "总分 " + score);
        // back on the list, shown again: its row with the average score
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(com.cyvorio.rc.student.R.id.main_tab_profile);
        run(1000);
        click(com.cyvorio.rc.student.R.id.main_tab_homework);
        waitFor("平均分" + score);
    }

    /**
     * The same dubbing homework timed at 5 s: its line left undubbed, it is handed in when its time
     * is up, and its overview shows the line with no score.
     */
    @Test
    public void timedDubbingHomeworkIsHandedInWhenItsTimeIsUp() throws Exception {
        JSONObject seed = seed();
        JSONArray dictations = seed.getJSONArray("dictations");
        for (int i = 0; i < dictations.length(); i++) {
            if ("9123".equals(dictations.getJSONObject(i).getString("homeworkID"))) {
                dictations.getJSONObject(i).put("timeLimit", 5);
            }
        }
        restartServer(seed);
        signIn();
        openHomework("趣味配音练习");
        waitFor(EnDubbingOverviewFragment.class);
        press("去配音");
        waitFor("开始配音");
        waitFor(EnDubbingOverviewFragment.class);
        assertShown("Nice to meet you.  0分", "总分 0");
    }
}
