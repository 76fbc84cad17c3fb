package com.cyvorio.rc.modules.homework.susuan;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.player.question.SudokuQuestionView;
import com.cyvorio.rc.modules.countdown.StartMatchDialog;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeWorkReadingOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayResultFragment;
import com.cyvorio.rc.student.R;

import com.cyvorio.enmodule.SubjectPlayJobTest;
import com.cyvorio.enmodule.playnative.match.EnglishMatchResultFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The homework list's special rows against the stand-in server, the seed's first student signed
 * in: the nine match (signed up with a name, played, its result and the tries left); the sudoku
 * match (its arenas, the match's grid filled in and handed in, its result); the summer holiday
 * (its entry map, a game's map, its first level played, the result and the next level open); the
 * English reading homework handed in (its articles by section, each with its score); with 韩梅梅
 * signed in, the English match signed up under the typed name, played and its result, and the idiom match
 * signed up, played and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialsJobsTest extends JobTestSupport {

    @Test
    public void nineMatchSignedUpAndPlayedShowsItsResultAndTheTriesLeft() throws Exception {
        signIn();
        openHomework("速算比赛");
        waitFor(NineMatchSignUpFragment.class);
        this.<EditText>find(com.cyvorio.chmodule.R.id.id_name_et).setText("李雷");
        click(R.id.id_start_nine_match);
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // 25 + 17 right, 9 × 6 wrong.
        press("4");
        press("2");
        next.performClick();
        run(1000);
        press("5");
        press("5");
        // frames at their own times: the result's falling pictures never stop
        ShadowChoreographer.setPaused(true);
        next.performClick();
        waitFor(NineMatchResultFragment.class);
        waitForTexts("50%");
        assertContains(texts(top().getView()), "比赛结果", "50%", "今日剩余2次机会", "再次挑战");
    }

    @Test
    public void englishMatchSignedUpUnderTheTypedNameIsPlayedAndItsResultShown() throws Exception {
        signIn("13800000002");
        openHomework("英语风采赛");
        waitFor(com.cyvorio.enmodule.playnative.match.EnglishMatchSignUpFragment.class);
        waitForTexts("\u201C英语风采赛\u201D", "2026-12-14");
        this.<EditText>find(R.id.id_name_et).setText("韩梅梅");
        click(R.id.id_start_nine_match);
        // the match's first line dubbed, its second handed in undubbed: the hand-in's result shows
        waitFor("Nice to meet you!");
        ShadowChoreographer.setPaused(true);
        SubjectPlayJobTest.dubTheLine(activity.getWindow().getDecorView());
        waitFor("See you tomorrow!");
        press("提交");
        waitFor(EnglishMatchResultFragment.class);
        assertShown("答对1题，共2题", "正确率50%");
        JSONObject info = new DataAcquirer<JsonData>().get(EnOnlineServices.getMatchInfoUrl("9771", "507"), new JsonData()).data;
        assertEquals("韩梅梅", info.getString("userName"));
    }

    @Test
    public void idiomMatchSignedUpAndPlayedShowsItsResult() throws Exception {
        signIn("13800000002");
        openHomework("成语接龙");
        waitFor(com.cyvorio.rc.modules.homework.idiom.IdiomMatchSignUpFragment.class);
        // the match's day, from the list row
        assertShown("2026-12-15");
        this.<EditText>find(com.cyvorio.enmodule.R.id.id_name_et).setText("韩梅梅");
        click(R.id.id_start_nine_match);
        run(2000);
        // the first idiom right, the second wrong
        press("A. 意气风发");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("A. 奋发向上");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(com.cyvorio.rc.modules.homework.idiom.IdiomMatchResultFragment.class);
        waitForTexts("继续挑战 ×2");
        layOutWindow();
        // each count with its label: one idiom right, one day played, today's best 1, 1 + 1 in all
        assertContains(texts(top().getView()), "返回|比赛结果|分享|", "连续答题|×  1|", "活动奖励|×  1|", "今日最佳|×  1|", "共获得|× 2|", "继续挑战 ×2");
    }

    @Test
    public void sudokuMatchArenaGridFilledInIsHandedInAndItsResultShown() throws Exception {
        signIn();
        openHomework("数独擂台赛");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        press("开始答题");
        waitFor(StartMatchDialog.class);
        assertEquals("本场比赛限时5分钟，开始后计时不停", this.<TextView>find(cn.cyvorio.scanthing.R.id.tv_desc).getText().toString());
        click(R.id.tv_confirm);
        waitFor(MatchSudokuChooseFragment.class);
        waitForTexts("体验擂台", "正式擂台");
        press("正式擂台");
        run(2000);
        // The grid 1_34/34_2/214_/_321: its empty cells, row by row, take 2, 1, 3 and 4.
        View keys = activity.findViewById(cn.cyvorio.scanthing.R.id.rl_play_common_keyboard);
        List<TextView> empty = new ArrayList<>();
        emptyCells(find(activity.getWindow().getDecorView(), SudokuQuestionView.class), empty);
        assertEquals(4, empty.size());
        String[] digits = {"2", "1", "3", "4"};
        for (int i = 0; i < digits.length; i++) {
            empty.get(i).performClick();
            clickText(keys, digits[i]);
        }
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(500);
        press("直接提交");
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        waitForTexts("1 |/ 1 道正确");
        assertContains(texts(top().getView()), "1 |/ 1 道正确");
    }

    @Test
    public void summerHolidaySudokuLevelPlayedShowsItsResultAndOpensTheNext() throws Exception {
        signIn();
        openHomework("暑假作业");
        waitFor(SummerHolidayHomeworkMainEntryFragment.class);
        run(1000);
        find(R.id.shh_main_entry_sudoku).performClick();
        waitFor(SummerHolidayHomeworkGameMapFragment.class);
        waitForTexts("数独  0/2");
        clickText(top().getView(), "1");
        run(2000);
        // Level 1's grid _234/3412/2143/4321: its one empty cell takes 1.
        List<TextView> empty = new ArrayList<>();
        emptyCells(find(activity.getWindow().getDecorView(), SudokuQuestionView.class), empty);
        assertEquals(1, empty.size());
        empty.get(0).performClick();
        clickText(activity.findViewById(cn.cyvorio.scanthing.R.id.rl_play_common_keyboard), "1");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(500);
        // frames at their own times: the result's animations never stop
        ShadowChoreographer.setPaused(true);
        press("直接提交");
        // The level passed earns its 5 coins, then its result shows.
        waitFor("学贝 +5");
        press("完成");
        waitFor(SummerHolidayResultFragment.class);
        waitForTexts("100%");
        assertContains(texts(top().getView()), "100%");
        // Back on the map, the level is passed and its coins counted.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(SummerHolidayHomeworkGameMapFragment.class);
        waitForTexts("数独  1/2");
        assertContains(texts(top().getView()), "数独  1/2", "2");
    }

    @Test
    public void readingHomeworkHandedInShowsEachArticleWithItsScore() throws Exception {
        signIn();
        openHomework("情景阅读 Unit 1");
        waitFor(HomeWorkReadingOverviewFragment.class);
        // The seed's reading: 86 and 72, a mean of 79.
        waitForTexts("2篇", "79分");
        assertContains(texts(top().getView()), "2篇", "79分", "Unit 1 Hello", "Say hello", "Greetings", "86分", "角色:Amy",
                "Unit 2 My school", "My school bag", "72分");
        // due at the homework's end, and handed in before it: no 补交 tag
        assertContains(texts(top().getView()), "|" + DateUtil.formatRelativeDate(1797900000L, System.currentTimeMillis() / 1000) + " 截止|");
        assertTrue(findText(top().getView(), "补交") == null);
    }

    /** The grid's cells that take a tap (the empty ones), row by row. */
    private static void emptyCells(View view, List<TextView> cells) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            cells.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            emptyCells(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    @Test
    public void backKeyInTheNineMatchWarnsThatLeavingUsesATry() throws Exception {
        signIn();
        openHomework("速算比赛");
        waitFor(NineMatchSignUpFragment.class);
        this.<EditText>find(com.cyvorio.chmodule.R.id.id_name_et).setText("李雷");
        click(R.id.id_start_nine_match);
        run(2000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // a first try at the match (ssMatchType 0): leaving costs one of the day's tries, and the prompt says so
        waitFor("退出后会扣除一次答题机会");
    }
}
