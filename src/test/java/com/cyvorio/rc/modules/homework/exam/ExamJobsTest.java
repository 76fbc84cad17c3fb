package com.cyvorio.rc.modules.homework.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HomeworkJobsTest;
import com.cyvorio.rc.modules.homework.dialog.ExamCountDownDialog;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.student.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The exam jobs from the app's start against the stand-in server, the seed's first student signed
 * in: an exam homework opens its cover; started there, its questions are answered against the
 * clock and handed in, the server scores them, and the exam, tapped again, shows that result; an
 * exam about to start counts down over the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest extends JobTestSupport {

    @Test
    public void examIsStartedFromItsCoverHandedInAndShowsTheScoreTheServerGave() throws Exception {
        signIn();
        // one compact row (it stood one field a line), its 解答 drawn beside the name
        View row = homeworkRow("期中测验");
        assertTrue(drawn(row.findViewById(R.id.tv_homework_list_exame_item_do)) && row.getHeight() < 4 * row.findViewById(R.id.tv_homework_list_exame_item_section).getHeight());
        openHomework("期中测验");
        waitFor(ExameCoverFragment.class);
        assertShown("能力调研", "期中测验", "30分钟", "2道");
        // the header heads the page, above the cover's texts
        int[] page = new int[2];
        int[] header = new int[2];
        top().getView().getLocationInWindow(page);
        find(com.cyvorio.chmodule.R.id.title_bar_container).getLocationInWindow(header);
        assertEquals(page[1], header[1]);
        click(R.id.go_btn);
        run(2000);
        // 36 + 47 right, 91 - 58 wrong; the last question's next opens the overview.
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("8");
        press("3");
        next.performClick();
        run(1000);
        press("3");
        press("4");
        next.performClick();
        waitFor(MathExamOverviewFragment.class);
        run(1000);
        click(com.cyvorio.chmodule.R.id.id_submit);
        waitFor("答对1题，共2题");
        activity.findViewById(R.id.go_to_btn).performClick();
        // the list, told of the hand-in, shows the exam handed in
        assertTrue(waitUntil(() -> texts(top().getView()).contains("期中测验|已提交")));
        openHomework("期中测验");
        waitFor(ExamResultFragment.class);
        assertShown("期中测验", "50%", "继续努力", "1 |/ 2 道正确");
        // the score heads the page, above the question list
        int[] score = new int[2];
        int[] list = new int[2];
        findText(top().getView(), "继续努力").getLocationOnScreen(score);
        find(R.id.lv_overview).getLocationOnScreen(list);
        assertTrue(score[1] < list[1]);
        // each question with the answer handed in, in its blank, and the right answer
        ListView questions = find(R.id.lv_overview);
        assertEquals("83", HomeworkJobsTest.shownBlank(questions, "正确答案：83"));
        assertEquals("34", HomeworkJobsTest.shownBlank(questions, "正确答案：33"));
        // the answer detail heads its questions with the exam's summary: title, limit, rate, points
        press("答题详情");
        waitFor(ExamResultDetailFragment.class);
        assertShown("期中测验", "限时：30分钟     题数：2道", "继续努力", "50%", "+1", "正确答案：83");
    }

    /**
     * An exam that starts within the server's pop-up window: its countdown over the list, its title and
     * questions, the list's rows drawn beneath it; 关闭 asks before it closes, and closes it for the
     * sign-in, the rows still there.
     */
    @Test
    public void comingExamCountsDownOverTheListAndAsksBeforeClosing() throws Exception {
        JSONObject seed = seed();
        // 期末测验 starts in ten minutes
        seed.getJSONArray("exams").getJSONObject(0).put("examTime", System.currentTimeMillis() / 1000 + 600);
        restartServer(seed);
        signIn();
        waitFor(ExamCountDownDialog.class);
        assertShown("期末测验", "三年级", "2道", "距开始还有");
        // beneath it the list draws its rows, from the page's own first load
        assertTrue(waitUntil(() -> listBeneath().contains("期中测验|")));
        // 关闭 and 去答题 stand side by side, each on a button's ground
        View close = find(R.id.close), go = find(R.id.go_answer);
        assertTrue(close.getBackground() != null && go.getBackground() != null && close.getTop() == go.getTop() && close.getRight() <= go.getLeft());
        click(R.id.close);
        waitFor("评测即将开始，仍要关闭?");
        // one 关闭 closes it, once a sign-in: no other stands beneath, none comes on the next tap of 作业
        click(cn.cyvorio.scanthing.R.id.btn_ok);
        run(1000);
        assertEquals(0, dialogsShown(ExamCountDownDialog.class));
        assertTrue(listBeneath().contains("期中测验|"));
        top().getView().findViewById(R.id.main_tab_profile).performClick();
        run(1000);
        // 作业 again: its list, with the exam's row, and no countdown over it
        homeworkRow("期末测验");
        run(1000);
        assertEquals(0, dialogsShown(ExamCountDownDialog.class));
    }

    /** An exam seconds from its start: its cover counts down on its button, then shows it started. */
    @Test
    public void coverCountsDownToTheStartOnItsButton() throws Exception {
        JSONObject seed = seed();
        seed.getJSONArray("exams").getJSONObject(0).put("examTime", System.currentTimeMillis() / 1000 + 30);
        restartServer(seed);
        signIn();
        waitFor(ExamCountDownDialog.class);
        click(R.id.close);
        waitFor("评测即将开始，仍要关闭?");
        click(cn.cyvorio.scanthing.R.id.btn_ok);
        openHomework("期末测验");
        waitFor(ExameCoverFragment.class);
        assertShown("未开始");
        run(31000);
        assertShown("考试已开始", "开始考试");
    }

    /** The texts that the homework list of the main screen draws, under what stands over it. */
    private String listBeneath() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f instanceof MainFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (page instanceof MainHomeworkFragment && page.getUserVisibleHint() && page.getView() != null) {
                    return texts(find(page.getView(), ListView.class));
                }
            }
        }
        return "";
    }

    @Test
    public void englishExamHandsItsPaperInToTheExamAndShowsTheScoreTheServerGave() throws Exception {
        signIn();
        openHomework("英语单元测验");
        waitFor(EnExamCoverFragment.class);
        click(R.id.go_btn);
        run(2000);
        // the animal right, the colour wrong; next on the last hands the paper in
        press("B. cat");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("C. pen");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor("试卷已提交，正在等待老师批改");
        press("完成");
        assertTrue(waitUntil(() -> texts(top().getView()).contains("英语单元测验|已提交")));
        openHomework("英语单元测验");
        waitFor(ExamResultFragment.class);
        assertShown("英语单元测验", "50%", "得分50分", "得分0分");
        // each question's number stands beside its question, not under it
        View index = findText(top().getView(), "2. ");
        int[] number = new int[2];
        int[] question = new int[2];
        index.getLocationInWindow(number);
        View answers = ((View) index.getParent()).findViewById(R.id.id_question_container);
        answers.getLocationInWindow(question);
        assertTrue(drawn(answers) && number[0] < question[0] && number[1] < question[1] + answers.getHeight());
    }

    @Test
    public void englishExamWithAPassageIsHandedInAndItsResultReadsEachQuestion() throws Exception {
        signIn();
        openHomework("英语阅读测验");
        waitFor(EnExamCoverFragment.class);
        assertShown("3道");
        click(R.id.go_btn);
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("A. apple");
        next.performClick();
        run(1000);
        // the passage, then its two questions: the first right, the second left empty
        assertShown("My Cat", "共2题");
        next.performClick();
        run(1000);
        press("B. white");
        next.performClick();
        run(1000);
        next.performClick();
        waitFor("试卷已提交，正在等待老师批改");
        press("完成");
        assertTrue(waitUntil(() -> texts(homeworkRow("英语阅读测验")).contains("已提交")));
        openHomework("英语阅读测验");
        waitFor(ExamResultFragment.class);
        // the passage's questions in their place: the second right, the third unanswered
        assertShown("题数：3道", "67%", "2. ", "我的答案：B", "得分25分", "3. ", "得分0分");
    }
}
