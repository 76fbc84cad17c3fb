package com.cyvorio.rc.modules.wronghk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.wrong.MainWrongFragment;
import com.cyvorio.rc.modules.wrong.WrongRecordDetailFragment;
import com.cyvorio.rc.modules.wrong.WrongRecordFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wrong-question book of a homework from its result, against the stand-in server with the
 * seed's third student signed in: the result tells how many of its questions were wrong, and the
 * book shows the wrong question with the practice questions made for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongBookJobsTest extends JobTestSupport {

    @Test
    public void homeworkResultOpensTheWrongQuestionWithItsPractice() throws Exception {
        signIn("13800000003");
        openHomework("数的大小比较");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // Of the seed's two answers the second was wrong; the seed holds two practice questions for it.
        assertContains(texts(top().getView()), "1道错题掌握不牢固");
        click(R.id.rl_bottom_math);
        waitFor(WrongHomeworkFragment.class);
        run(1000);
        assertShown("针对本次1道错题", "已为您定制2道巩固题", "原错题|A. 38\nB. 83\nC. 80", "我的答案：C",
                "定制练习题1|A. 61\nB. 59\nC. 95", "定制练习题2|A. 7\nB. 100\nC. 46");
        String shown = texts(top().getView());
        // The first question was right: no practice for it.
        assertTrue(shown, !shown.contains("A. 12"));
    }

    /** The homework tab's wrong panel opens the book, which counts the questions first answered wrong. */
    @Test
    public void wrongPanelOpensTheBookWithItsCount() throws Exception {
        signIn("13800000003");
        homeworkHeader().findViewById(R.id.homework_header_wrong_panel).performClick();
        waitFor(MainWrongFragment.class);
        assertShown("已扫除0道错题 >");
        // Of the seed's handed-in answers of this student, one was wrong at first.
        assertEquals("待扫除错题：|1|", texts((View) find(R.id.wrong_question_cnt_txt).getParent()));
    }

    /**
     * The book's cleanup, with the power read from the server for its check, plays the wrong
     * question again against the clock; answered right, it is cleaned up.
     */
    @Test
    public void cleanupPlaysTheWrongQuestionAndCleansItUp() throws Exception {
        signIn("13800000003");
        homeworkHeader().findViewById(R.id.homework_header_wrong_panel).performClick();
        waitFor(MainWrongFragment.class);
        waitForTexts("已扫除0道错题 >");
        // The power that the book reads as it opens: the seed's 20 for this student.
        ManualService power = (ManualService) activity.getSystemService("com.cyvorio.wb_manual");
        assertTrue(waitUntil(() -> power.getManual() == 20));
        click(R.id.wrong_clear_panel);
        waitFor("A. 38");
        press("A. 38");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor("共扫除1道错题");
        // a point for the question cleaned up
        waitFor("积分：+1分");
        press("确定");
        waitFor(MainWrongFragment.class);
        assertShown("已扫除1道错题 >");
        assertEquals("0", text(top().getView(), R.id.wrong_question_cnt_txt));
        // The cleanup is listed in the book's records; its detail tells the cleanup's type and how many were right.
        click(R.id.wrong_done_txt);
        waitFor(WrongRecordFragment.class);
        assertShown("成功扫除1道习题|+1|");
        tapItem(find(top().getView(), ListView.class), 0);
        waitFor(WrongRecordDetailFragment.class);
        assertShown("综合训练|1 |/ 1 道正确|");
    }
}
