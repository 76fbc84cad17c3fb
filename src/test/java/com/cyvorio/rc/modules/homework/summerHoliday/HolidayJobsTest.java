package com.cyvorio.rc.modules.homework.summerHoliday;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.xutils.HolidayUtils;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSHHWordGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSummerHolidayResultFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.chinese.ChSummerHolidayHomeworkOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSHHWordGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSHOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSummerHolidayResultFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.english.EnSummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.science.ScienceHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.science.ScienceHolidayOverviewFragment;
import com.cyvorio.rc.student.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The summer holiday (homework type 10, seed "holiday") against the stand-in server, the seed's
 * first student signed in, from the homework list: the daily tasks and the sign-in they lead to,
 * the week's reward for the days signed in, a Chinese word map's level handed in and its result,
 * and the certificate of a finished holiday, its row's dates; the winter-holiday gather (homework
 * type 4, seed "holidayGathers") with its days, one handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayJobsTest extends JobTestSupport {

    @Before
    public void noDaySelected() {
        // the day pages keep today's place in a static: each test opens a new page, as a new start does
        HolidayUtils.todayIndex = -1;
    }

    /** Signs the seed's first student in and opens the holiday's entry map from the homework list. */
    private void openTheHolidayMap() throws Exception {
        signIn();
        openHomework("暑假作业");
        waitFor(SummerHolidayHomeworkMainEntryFragment.class);
        run(1000);
    }

    @Test
    public void dailyTaskSignInTakesTheDaysCoinsOntoTheMap() throws Exception {
        openTheHolidayMap();
        press("每日任务");
        waitFor(SummerHolidayRewardFragment.class);
        assertShown("每日签到", "学贝+5", "去完成", "闯过1关数独", "猜对3个字谜");
        // frames at their own times: the sign-in page's animations never stop
        ShadowChoreographer.setPaused(true);
        press("去完成");
        waitFor(SummerHolidayAttendanceFragment.class);
        // Two days signed in before: the third is today's.
        assertShown("7月6日-7月12日", "第三天", "+20");
        click(R.id.iv_attendance_sign_in);
        waitFor("学贝 +5");
        press("完成");
        waitFor(SummerHolidayHomeworkMainEntryFragment.class);
        TextView coins = find(R.id.iv_shh_main_map_coin);
        waitUntil(() -> "5".contentEquals(coins.getText()));
        assertEquals("5", coins.getText().toString());
        // signed in, the riddles' task (none played) is still to do
        click(R.id.iv_shh_main_map_today_task_ll);
        waitFor(SummerHolidayRewardFragment.class);
        assertShown("每日签到|学贝+5|已领取", "猜对3个字谜|学贝+10|去完成");
    }

    @Test
    public void weekRewardForTheDaysSignedInIsClaimedOnce() throws Exception {
        JSONObject seed = seed();
        seed.getJSONObject("holiday").getJSONObject("signedDays").put("2001", 3);
        restartServer(seed);
        openTheHolidayMap();
        click(R.id.iv_shh_main_map_today_task_ll);
        waitFor(SummerHolidayRewardFragment.class);
        assertShown("+20", "+30", "+50");
        ShadowChoreographer.setPaused(true);
        click(R.id.rl_week_reward_one);
        waitFor("学贝 +20");
        press("完成");
        run(1000);
        // claimed: a second tap claims nothing
        click(R.id.rl_week_reward_one);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(SummerHolidayHomeworkMainEntryFragment.class);
        run(1000);
        assertEquals("20", this.<TextView>find(R.id.iv_shh_main_map_coin).getText().toString());
    }

    @Test
    public void mathHolidayDayPlayedShowsItsResult() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_math).performClick();
        waitFor(SummerHolidayGatherFragment.class);
        // The holiday's last day is shown, not done yet.
        assertShown("开始作答", "2道题");
        click(R.id.id_start_homework);
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // 6 × 7 right, 81 ÷ 9 wrong.
        press("4");
        press("2");
        next.performClick();
        run(1000);
        press("8");
        next.performClick();
        waitFor(SummerHolidayHomeworkOverviewFragment.class);
        assertShown("1 |/ 2 道正确", "第1名");
        // back on the days, the day handed in counts its 5 coins
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(SummerHolidayGatherFragment.class);
        assertShown("已获得学贝5");
    }

    @Test
    public void scienceHolidayDayPlayedShowsItsResult() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_science).performClick();
        waitFor(ScienceHolidayGatherFragment.class);
        assertShown("本次练习：暑假科学 第1天", "开始作答");
        press("开始作答");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("7");
        next.performClick();
        run(1000);
        press("6");
        next.performClick();
        waitFor(ScienceHolidayOverviewFragment.class);
        assertShown("暑假科学 第1天", "2 |/ 2 道正确");
    }

    @Test
    public void chineseHolidayDayPlayedShowsItsResult() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_chinese).performClick();
        waitFor(ChSummerHolidayGatherFragment.class);
        assertShown("本次练习：暑假语文 第1天", "共1道题", "|第一周|");
        click(R.id.id_start_homework);
        run(2000);
        press("A. 处处闻啼鸟");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(ChSummerHolidayHomeworkOverviewFragment.class);
        assertShown("1 |/ 1 道正确", "满分，你真棒！");
    }

    @Test
    public void englishHolidayDayPlayedShowsItsResult() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_english).performClick();
        waitFor(EnSummerHolidayGatherFragment.class);
        assertShown("本次练习：暑假英语 第1天");
        click(R.id.id_start_homework);
        run(2000);
        press("A. apple");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(EnSHOverviewFragment.class);
        assertShown("暑假英语 第1天", "1 |/ 1 道正确");
    }

    /** Where the drawn view with the id stands in the window. */
    private Rect frame(int id) {
        Rect frame = new Rect();
        find(id).getGlobalVisibleRect(frame);
        return frame;
    }

    @Test
    public void twentyFourLevelSolvedAnotherWayIsPassed() throws Exception {
        openTheHolidayMap();
        // the map takes the page: no entry or control stands on another, each day badge on its picture
        int[] shown = {R.id.shh_main_entry_oral_war, R.id.shh_main_entry_word, R.id.shh_main_entry_idiom_clear,
                R.id.shh_main_entry_poem, R.id.holiday_main_entry_live_class, R.id.shh_main_entry_english,
                R.id.shh_main_entry_math, R.id.shh_main_entry_chinese, R.id.shh_main_entry_science,
                R.id.shh_main_entry_24, R.id.shh_main_entry_sudoku, R.id.iv_shh_main_map_back,
                R.id.iv_shh_main_map_today_task_ll, R.id.iv_shh_main_map_strategy_ll, R.id.iv_shh_main_map_grade};
        Rect[] frames = new Rect[shown.length];
        for (int i = 0; i < shown.length; i++) {
            frames[i] = frame(shown[i]);
            for (int j = 0; j < i; j++) {
                assertFalse(activity.getResources().getResourceEntryName(shown[i]) + " on " + activity.getResources().getResourceEntryName(shown[j]),
                        Rect.intersects(frames[i], frames[j]));
            }
        }
        Rect math = frame(R.id.shh_main_entry_math);
        Rect badge = frame(R.id.shh_main_entry_math_number);
        assertTrue(badge + " off " + math, math.contains(badge));
        find(R.id.shh_main_entry_24).performClick();
        waitFor(SummerHolidayHomeworkGameMapFragment.class);
        waitForTexts("24点  0/2");
        clickText(top().getView(), "1");
        run(2000);
        // 1 2 3 4 make 24 as (1+2+3)×4, not only as the stored 1×2×3×4
        View keys = activity.findViewById(cn.cyvorio.scanthing.R.id.rl_play_common_keyboard);
        for (String key : new String[]{"(", "1", "+", "2", "+", "3", ")", "×", "4"}) {
            clickText(keys, key);
        }
        // frames at their own times: the result's animations never stop
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor("学贝 +5");
        press("完成");
        waitFor(SummerHolidayResultFragment.class);
        assertShown("正确率|100%|", "用 时|");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(SummerHolidayHomeworkGameMapFragment.class);
        assertShown("24点  1/2");
    }

    @Test
    public void englishWordChallengeActPlayedShowsItsResult() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_word).performClick();
        waitFor(EnSHHWordGameMapFragment.class);
        waitForTexts("单词闯关 0/2");
        clickText(top().getView(), "1");
        run(2000);
        press("A. cat");
        // frames at their own times: the result's falling pictures never stop
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the first act passed earns its coins, then its result shows
        waitFor("学贝 +5");
        press("完成");
        waitFor(EnSummerHolidayResultFragment.class);
        assertShown("挑战结果", "100%");
        // back on the map, the act is done and the next one open
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(EnSHHWordGameMapFragment.class);
        assertShown("单词闯关 1/2");
    }

    @Test
    public void chineseWordMapLevelPlayedIsHandedInAndItsResultShown() throws Exception {
        openTheHolidayMap();
        find(R.id.shh_main_entry_idiom_clear).performClick();
        waitFor(ChSHHWordGameMapFragment.class);
        waitForTexts("成语消消乐 0/2");
        clickText(top().getView(), "1");
        run(2000);
        // the first right, the second wrong
        press("A. 做了多余的事");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("A. 老虎");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(ChSummerHolidayResultFragment.class);
        assertShown("闯关结果", "正确率|50.0%|", "用 时|");
    }

    @Test
    public void finishedHolidayOpensItsCertificate() throws Exception {
        JSONObject seed = seed();
        seed.getJSONObject("holiday").getJSONObject("row").put("status", 3);
        restartServer(seed);
        signIn();
        // the row's time: from the holiday's start to its end
        JSONObject row = seed.getJSONObject("holiday").getJSONObject("row");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("时间：" + day.format(new Date(row.getLong("startTime") * 1000)) + "-" + day.format(new Date(row.getLong("endTime") * 1000)),
                text(homeworkRow("暑假作业"), R.id.tv_homework_list_match_item_day));
        openHomework("暑假作业");
        waitFor(SummerHolidayCourseCompletionCertificateFragment.class);
        assertShown("结业证书");
    }

    @Test
    public void winterHolidayGatherShowsItsNameAndDays() throws Exception {
        // the seed's winter-holiday gather of class 504, its days long past: the last one is shown
        signIn("13800000011");
        openHomework("寒假数学乐园");
        waitFor(HWHolidayGatherNewFragment.class);
        assertShown("已完成练习 0/3", "本次练习：寒假数学 第3天", "第二阶段", "开始作答",
                HolidayUtils.getDateString(1768867200000L), HolidayUtils.getDateString(1769126400000L));
        assertFalse(texts(top().getView()).contains("这一天的练习完成啦"));
        // the day handed in: the page shows it finished, and the row counts it
        click(R.id.id_start_homework);
        run(2000);
        press("9");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(HWHolidayGatherNewFragment.class);
        // the day's 5 coins, earned, counted over the days
        assertShown("已完成练习 1/3", "这一天的练习完成啦", "查看详情", "已获得5个学贝");
        String shown = texts(top().getView());
        assertFalse(shown, shown.contains("开始作答") || shown.contains("本次练习") || shown.contains("第二阶段"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(1000);
        assertEquals("1/3", text(homeworkRow("寒假数学乐园"), R.id.homework_list_item_do));
    }
}
