package com.cyvorio.rc.modules.homework.poetryExam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import android.widget.ListView;

import com.cyvorio.chmodule.playnative.homework.poetryExam.PoetryExamCRuleFragment;
import com.cyvorio.chmodule.playnative.homework.poetryExam.PoetryExamRouterCFragment;
import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.player.question.SelectedReadingView;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.widgets.OverViewReadingView;
import com.cyvorio.rc.widgets.readingradar.ReadingRadarView;
import com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.exam.ExameCoverFragment;
import com.cyvorio.rc.modules.homework.stratifiedread.StudentReadAbilityFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The poetry match from the homework list against the stand-in server, the seed's first student
 * signed in: signed up from its row, its first challenge played on the router, the challenge's
 * result, and the router with the challenge's stars and the next one open; its B paper's module
 * map and its C paper's rules and day's challenge; an ended match's row opening its reward page;
 * the wrong questions of a finished route; the reading ability test handed in, its report; one
 * taken from its row, handed in, its row's level and its report; a
 * reading homework's picture book, opened from its item's question; a picture book not yet done,
 * read from its row in the play, before its questions and from their preview, answered and
 * handed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoetryJobsTest extends JobTestSupport {

    @Test
    public void poetryMatchSignedUpFromItsRowPlaysAChallengeAndShowsItsResult() throws Exception {
        signIn();
        openHomework("古诗词大会");
        waitFor(PoetryExamRouterFragment.class);
        waitForTexts("GO!", "x 0");
        // the route not finished: its grey prize stands in the prize's place
        assertNotNull(findShown(top().getView(), com.cyvorio.rc.student.R.id.iv_prize_gray));
        clickText(top().getView(), "GO!");
        run(2000);
        // Challenge 1: the next line right, the poet wrong.
        press("A. 疑是地上霜");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("C. 白居易");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(PoetryExamResultFragment.class);
        run(1000);
        String shown = texts(top().getView());
        assertContains(shown, "第1关 静夜思\n挑战成功", "x 1", "继续挑战");
        // the A paper's counts, each with its words; the C paper's view stays hidden
        assertContains(shown, "答对 |1| 题|答错 |1| 题|用时 |");
        assertEquals(shown.indexOf("x 1"), shown.lastIndexOf("x 1"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(PoetryExamRouterFragment.class);
        waitForTexts("x 1", "GO!");
        assertContains(texts(top().getView()), "x 1", "GO!");
    }

    @Test
    public void poetryMatchBPaperChallengeOpensItsModuleMapAndPlaysFromIt() throws Exception {
        signIn();
        openHomework("诗词大会B卷");
        waitFor(PoetryExamRouterBFragment.class);
        waitForTexts("GO!");
        clickText(top().getView(), "GO!");
        waitFor(PoetryExamModuleMapFragment.class);
        waitForTexts("静夜思", "诗词信息");
        press("诗词信息");
        run(2000);
        press("A. 疑是地上霜");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(PoetryExamResultFragment.class);
        run(500);
        assertContains(texts(top().getView()), "静夜思\n挑战成功", "x 3", "挑战下一首诗");
    }

    @Test
    public void poetryMatchCPaperFromItsRulesPlaysTheDaysChallenge() throws Exception {
        // each gate on a day of its own: the first's is over, the second's now, the others' to come
        JSONObject seed = seed();
        JSONArray gates = seed.getJSONArray("poetryMatches").getJSONObject(2).getJSONArray("challenges");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < gates.length(); i++) {
            gates.getJSONObject(i).put("startTime", now + (i - 1) * 86400L - 43200).put("endTime", now + i * 86400L - 43201);
        }
        openTheCPaperRoute(seed);
        // the first gates stand in the map's bottom row: scrolled to as a user would
        RecyclerView router = find(com.cyvorio.chmodule.R.id.rv_router);
        router.scrollBy(0, router.getHeight());
        waitForTexts("每日通关一次，GO");
        // each gate with its own days: the day's open, the next one not yet, the one before over
        SimpleDateFormat day = new SimpleDateFormat("M/d", Locale.getDefault());
        String[] days = new String[3];
        for (int i = 0; i < 3; i++) {
            days[i] = day.format(new Date(gates.getJSONObject(i).getLong("startTime") * 1000)) + "-"
                    + day.format(new Date(gates.getJSONObject(i).getLong("endTime") * 1000));
        }
        assertContains(texts(top().getView()), "静夜思|" + days[0] + "|x 0", "春晓|" + days[1] + "|每日通关一次，GO", "咏鹅|" + days[2] + "|未解锁");
        clickText(top().getView(), "每日通关一次，GO");
        run(2000);
        // The day's challenge, 春晓: its next line, answered wrong.
        press("A. 夜来风雨声");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(com.cyvorio.chmodule.playnative.homework.poetryExam.PoetryExamResultFragment.class);
        assertShown("挑战完成，正确率0%");
    }

    @Test
    public void poetryMatchCPaperWithNoGatesYetOpensItsEmptyRoute() throws Exception {
        // the match's gates not set yet: the server's challenge list is empty
        JSONObject seed = seed();
        seed.getJSONArray("poetryMatches").getJSONObject(2).put("challenges", new JSONArray());
        openTheCPaperRoute(seed);
        waitForTexts("x 0");
        // the route drawn to its end: the rules' animation of a first visit plays
        assertEquals(View.VISIBLE, top().getView().findViewById(com.cyvorio.chmodule.R.id.lottie_rule).getVisibility());
    }

    /** Serves the seed, signs in and opens the poetry match C paper's route through its rules. */
    private void openTheCPaperRoute(JSONObject seed) throws Exception {
        restartServer(seed);
        signIn();
        openHomework("诗词大会C卷");
        waitFor(PoetryExamCRuleFragment.class);
        click(com.cyvorio.chmodule.R.id.tv_next);
        waitFor(PoetryExamRouterCFragment.class);
    }

    @Test
    public void endedPoetryMatchRowOpensItsRewardPage() throws Exception {
        // The match is over and the student had signed up: the row, its panel the tap target, and
        // its button open the reward page (the list's listener), not the match.
        JSONObject seed = seed();
        seed.getJSONArray("poetryMatches").getJSONObject(0).put("matchProgressStatus", 2).put("signedUp", new JSONArray().put("2001"));
        restartServer(seed);
        signIn();
        View row = homeworkRow("古诗词大会");
        View panel = row.findViewById(com.cyvorio.rc.student.R.id.homework_list_mainpanel);
        assertTrue(drawn(panel) && panel.getWidth() == row.getWidth() && clickable(row) == panel);
        assertContains(texts(panel), "诗词大会|古诗词大会", "领取奖励");
        openHomework("古诗词大会");
        waitFor(WebFragment.class);
        assertEquals("领取奖励", top().getArguments().getString("title"));
    }

    @Test
    public void finishedPoetryRouteShowsTheWrongQuestionsOfTheChallengesPlayed() throws Exception {
        // The student has played every challenge, getting only the poet of challenge 1 wrong.
        JSONObject seed = seed();
        JSONArray challenges = seed.getJSONArray("poetryMatches").getJSONObject(0).put("signedUp", new JSONArray().put("2001")).getJSONArray("challenges");
        JSONArray results = new JSONArray();
        for (int i = 0; i < challenges.length(); i++) {
            JSONArray questions = challenges.getJSONObject(i).getJSONArray("questions");
            JSONArray answers = new JSONArray();
            for (int q = 0; q < questions.length(); q++) {
                String id = questions.getJSONObject(q).getString("questionID");
                answers.put(new JSONObject().put("questionID", id).put("answer", id.equals("990102") ? "C" : questions.getJSONObject(q).getString("answer")));
            }
            results.put(new JSONObject().put("homeworkID", challenges.getJSONObject(i).getString("homeworkID")).put("userID", "2001").put("list", answers));
        }
        seed.put("poetryResults", results);
        restartServer(seed);
        signIn();
        openHomework("古诗词大会");
        waitFor(PoetryExamRouterFragment.class);
        click(com.cyvorio.rc.student.R.id.iv_wrong_question);
        waitFor(PoetryWrongQuestionFragment.class);
        // Only the poet's question, answered wrong: its options, none of the next line's.
        waitForTexts("C. 白居易");
        String shown = texts(top().getView());
        assertContains(shown, "1.", "0 |/ 1 道正确", "A. 李白", "C. 白居易");
        assertTrue(shown, !shown.contains("2.") && !shown.contains("疑是地上霜"));
    }

    @Test
    public void readingAbilityTestHandedInShowsTheReadingLevelFromItsAnswers() throws Exception {
        signIn();
        openHomework("分级阅读测评");
        waitFor(StudentReadAbilityFragment.class);
        // Three of four right, 150 points each over the base of 200: 650L, in the band 600-900.
        waitForTexts("650L");
        run(500);
        assertContains(texts(top().getView()), "李雷", "650L", "600-900");
    }

    @Test
    public void readingAbilityReportOfTwoSkillsDrawsEachSkillWithItsRate() throws Exception {
        // the test's last question asks for 推理判断 as well: two skills, 信息提取 both right, 推理判断 one of two
        JSONObject seed = seed();
        seed.getJSONArray("readAbilityExams").getJSONObject(0).getJSONArray("questions").getJSONObject(3)
                .put("knowId", 2).put("knowName", "推理判断");
        restartServer(seed);
        signIn();
        openHomework("分级阅读测评");
        waitFor(StudentReadAbilityFragment.class);
        waitForTexts("650L");
        run(500);
        ReadingRadarView radar = find(com.cyvorio.rc.student.R.id.rrv);
        StringBuilder labels = new StringBuilder();
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.append(text).append('|');
            }
        });
        assertEquals("信息提取 100%|推理判断 50%|", labels.toString());
    }

    @Test
    public void readingAbilityTestTakenFromItsRowIsHandedInAndItsReportShowsTheLevel() throws Exception {
        signIn();
        openHomework("阅读能力小测");
        waitFor(ExameCoverFragment.class);
        assertShown("阅读能力小测", "3道");
        click(com.cyvorio.rc.student.R.id.go_btn);
        run(2000);
        // the first and last right, the second wrong; next on the last hands the test in
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("A. 森林里");
        next.performClick();
        run(1000);
        press("A. 它吃不完");
        next.performClick();
        run(1000);
        press("B. 要和朋友分享");
        next.performClick();
        waitForTexts("阅读能力测试完成，正确率67%");
        press("完成");
        // the list, told of the hand-in, reads the level handed in: 200 and two right of 150 each
        assertTrue(waitUntil(() -> texts(homeworkRow("阅读能力小测")).contains("500L")));
        openHomework("阅读能力小测");
        waitFor(StudentReadAbilityFragment.class);
        waitForTexts("500L");
        assertContains(texts(top().getView()), "李雷", "500L", "400-600");
    }

    @Test
    public void readingHomeworkQuestionOpensItsPictureBookFromTheServer() throws Exception {
        signIn();
        openHomework("绘本阅读");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        ListView overview = top().getView().findViewById(com.cyvorio.rc.student.R.id.lv_homework);
        // One of the book's two questions right, 15 s spent on each; its first question opens the detail.
        assertContains(texts(overview), "阅读练习", "1 |/ 2 道正确", "《小蝌蚪找妈妈》|综合难度：二级|阅读时间：0秒|答题时间：30秒");
        // no error over the list (the result's ads answered); the book's item, its panel the tap
        // target, touched at its middle
        assertTrue(findText(top().getView(), "网络连接异常，请稍候再试!") == null);
        View item = find(overview, OverViewReadingView.class);
        while (item.getParent() != overview) {
            item = (View) item.getParent();
        }
        assertEquals(item.findViewById(com.cyvorio.rc.student.R.id.reading_panel), clickable(item));
        tapItem(overview, overview.getPositionForView(item));
        waitFor(HomeworkDetailFragment.class);
        run(1000);
        press("查看短文");
        waitFor(ReadingBookFragment.class);
        // The book's zip comes down and unpacks: its three pages.
        waitForTexts("/3");
        run(500);
        assertContains(texts(top().getView()), "1|/3");
        // the seek bar across the page
        assertTrue(find(com.cyvorio.rc.student.R.id.cartoon_reader_seekbar).getWidth() > top().getView().getWidth() / 2);
    }

    @Test
    public void undonePictureBookIsReadFromItsRowAnsweredAndHandedIn() throws Exception {
        signIn();
        openHomework("绘本：乌鸦喝水");
        waitFor(HWDetailUnDoneFragment.class);
        // the reading header: the book's title and its one article, the book, to read
        assertShown("绘本：乌鸦喝水  (共 1 篇)", "《乌鸦喝水", "开始阅读");
        clickText(top().getView(), "开始阅读");
        run(2000);
        // the book first, its page drawn under its title; 作答题目 goes on to its first question,
        // whose preview (上一题) opens the book again
        assertShown("乌鸦喝水", "共2题");
        ImageView page = find(find(activity.getWindow().getDecorView(), SelectedReadingView.class), ImageView.class);
        assertTrue(page.getDrawable() instanceof BitmapDrawable);
        press("作答题目");
        press("上一题");
        assertShown("乌鸦喝水", "共2题");
        press("作答题目");
        // its two questions answered right; next on the last hands them in
        press("A. 瓶子里的水不多");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("B. 小石子");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // the book's item: its answer time the time that the hand-in took
        String spent = text(top().getView(), com.cyvorio.rc.student.R.id.tv_hw_detail_time);
        assertTrue(spent, !spent.startsWith("0"));
        assertShown("2 |/ 2 道正确", "《乌鸦喝水》", "答题时间：" + spent);
    }

    @Test
    public void poetryMatchRouteScrolledUpAndBackDrawsEachRowsOwnGates() throws Exception {
        signIn();
        openHomework("古诗词大会");
        waitFor(PoetryExamRouterFragment.class);
        waitForTexts("GO!");
        // the first gates stand in the route's bottom row: scrolled to as a user would
        RecyclerView router = find(com.cyvorio.rc.student.R.id.rv_router);
        router.scrollBy(0, router.getHeight());
        run(500);
        String before = texts(top().getView());
        assertContains(before, "GO!|未解锁");
        // up to the last gates and back down again, so the rows' holders are reused for other rows
        for (int pass = 0; pass < 3; pass++) {
            for (int step = 0; step < 20; step++) {
                router.scrollBy(0, (step < 10 ? -1 : 1) * router.getHeight() / 5);
                run(50);
            }
        }
        run(500);
        // the same gates drawn again, each once
        assertEquals(before, texts(top().getView()));
    }
}
