package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.Manual;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.NewMainArenaFragment;
import com.cyvorio.rc.modules.studytask.StudyTaskFragment;
import com.cyvorio.rc.modules.task.TaskRewardDialog;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.example.rapid.arena.dialog.HelpPowerInfoDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The arena match from the main screen, through the module manager as the app registers the
 * arena (a page's hybird://method/openPk): the PK page of the arena, the defend button, the
 * opponent the stand-in finds, the match played on its play page and the result that the
 * stand-in computes against the opponent's recorded play; back on the PK page, the new arena level
 * the win reached, the task dialog of the study task the win finished, and the arena tab's
 * integral level and line of the match; the low-power help asked, then shown as asked. The play
 * page's own web renderer does
 * not run here: the test sends the page's calls (onIndexChange for each answer) as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaMatchTest extends JobTestSupport {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void playAtNoon() {
        // Matches are open from 6:00 to 22:00: the test plays at noon, in a zone where it is noon now.
        long day = TimeUnit.DAYS.toMillis(1);
        long offset = Math.floorMod(TimeUnit.HOURS.toMillis(12) - System.currentTimeMillis() % day, day);
        // A zone of whole minutes has an ID that java.time knows too (the server's zips and dates use it).
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(
                (int) TimeUnit.MILLISECONDS.toMinutes(offset > day / 2 ? offset - day : offset) * 60)));
    }

    @After
    public void setBackTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aMatchAnsweredBetterThanTheOpponentIsWon() throws Exception {
        // 李雷 at 95 integral of the integral task's 100, with no homework handed in (the daily
        // tasks') yet; the arena tab switched on (its page sets the PK's grade to his own, 3: the
        // match is of grade 3), 27 cups: a win's 3 reach 白银赛场's 30.
        JSONObject seed = seed();
        seed.getJSONObject("arenaPk").getJSONObject("players").getJSONObject("2001").put("cups", 27);
        seed.getJSONArray("users").getJSONObject(5).put("integral", 95);
        seed.put("homeworkResults", new JSONArray());
        seed.getJSONObject("config").getJSONArray("setting").getJSONObject(0).put("value", "1");
        seed.getJSONArray("arenaPkMatches").getJSONObject(0).put("grade", 3);
        restartServer(seed);
        signIn();
        // A match costs power (5): the PK page reads the student's power as it opens, so the first tap starts.
        Manual.ManualService power = (Manual.ManualService) activity.getSystemService("com.cyvorio.wb_manual");
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openPk");
        waitFor(MainArenaFragment.class);
        PkModeFragment pkMode = child(top(), PkModeFragment.class);
        run(1000);
        assertEquals("27", text(pkMode.getView(), R.id.pk_arena_cup_text));
        // The first visit's guide, shown on each load of the page, dims it over the window until taps close it.
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        while (window.getChildCount() > 1) {
            window.getChildAt(window.getChildCount() - 1).performClick();
            run(300);
        }
        // 27 cups: the arena 青铜赛场
        assertEquals("青铜赛场", text(pkMode.getView(), R.id.grade_text));
        click(R.id.pk_arena_defend_btn);
        run(300);
        // The first match of the day tells what a loss costs.
        clickText(activity.getWindow().getDecorView(), "开始对战");
        waitFor(MainPlayFragment.class);
        PlayArenaPkFragment play = waitForValue(() -> child(top(), PlayArenaPkFragment.class));
        assertTrue("no play page", play != null);
        run(500);
        // 3 + 4, 9 - 5, 6 + 8, 15 - 7 all right; the opponent's recorded play has one wrong.
        List<QuestionInfo> questions = ((OnlineArenaChallengeInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_CHALLENGE_INFO)).questionList;
        // The play page is the question template with the match's questions.
        answerPlayPage(play, questions, "7", "4", "14", "8");
        ArenaPkResultFragment result = waitForValue(() -> child(top(), ArenaPkResultFragment.class));
        assertTrue("no result page", result != null);
        assertEquals("100%", text(result.getView(), R.id.user_right_rate));
        assertEquals("75%", text(result.getView(), R.id.opponent_right_rate));
        assertEquals("积分：|+10|", texts((View) findShown(result.getView(), R.id.add_integral).getParent()));
        // the page, on its own ground, covers the arena page under it
        assertTrue(((View) findShown(result.getView(), R.id.user_name).getParent()).isOpaque());
        // The page turns its light and shakes its box forever: from here on frames are paused, and
        // the window is laid out once where a frame would do it.
        ShadowChoreographer.setPaused(true);
        // The finished match reads the power again: the server's 30 less the match's 5.
        run(500);
        assertEquals(25, power.getManual());
        // the cups won, with no error over the page once its ad's call has answered
        layOutWindow();
        assertEquals("奖杯：|+3|", texts((View) find(R.id.add_cup).getParent()));
        // The server keeps the cups won (27 + 3).
        assertEquals("30", new DataAcquirer<OnlinePkArenaMainInfo>().get(
                com.example.rapid.arena.Util.OnlineServices.getArenaInfoUrl(1), new OnlinePkArenaMainInfo()).user.cups);
        // The won match brings a gold box: a coin for each of the 4 questions answered right.
        View box = waitForValue(() -> {
            layOutWindow();
            return findShown(result.getView(), R.id.gold_box_closed);
        });
        assertTrue("no gold box", box != null);
        box.performClick();
        waitFor(GoldBoxDetailFragment.class);
        layOutWindow();
        assertContains(texts(top().getView()), "+4");
        // The box and the result closed, the PK page tells that the win's 10 integral finished
        // the task: its dialog's 查看奖励 opens the study tasks, the integral one's prize to take.
        clickText(top().getView(), "+4");
        layOutWindow();
        click(R.id.back_but);
        // The result page gone with its endless animations: frames again.
        ShadowChoreographer.setPaused(false);
        // The PK page slides its arena out and the new one in, and hails the level reached.
        waitFor(ArenaGradeUpgradeDialog.class);
        assertShown("恭喜升到白银赛场");
        click(R.id.btn_ok);
        waitFor(TaskRewardDialog.class);
        click(com.cyvorio.rc.student.R.id.tv_task_reward_view);
        waitFor(StudyTaskFragment.class);
        clickText(top().getView(), "积分任务");
        waitForTexts("积累积分", "领取", "100/100");
        // The arena tab: the integral's level (105: LV.2, from 100) and the match's line.
        boolean pkPageSeen = false;
        for (int i = 0; i < 6 && !(top() instanceof MainFragment); i++) {
            // Back on the PK page: the arena, slid back in its place, shows the new level; the new arena's view hidden again.
            if (child(top(), PkModeFragment.class) != null) {
                View page = top().getView();
                assertEquals("白银赛场", text(page, R.id.grade_text));
                assertNull(findShown(page, R.id.pk_arena_new_view));
                pkPageSeen = true;
            }
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            run(500);
        }
        assertTrue("no PK page on the way back", pkPageSeen);
        click(com.cyvorio.rc.student.R.id.main_tab_arena);
        NewMainArenaFragment arena = waitForValue(() -> child(top(), NewMainArenaFragment.class));
        waitUntil(() -> drawn(arena.broadcastText));
        assertEquals("LV.2", text(arena.getView(), com.cyvorio.rc.student.R.id.tv_integral));
        assertEquals("李雷战胜韩梅梅，奖杯+3，升入白银赛场", text(arena.getView(), com.cyvorio.rc.student.R.id.tv_broadcast));
        // the profile tab: the same level, and the PK won
        click(com.cyvorio.rc.student.R.id.main_tab_profile);
        waitForTexts("LV.2");
        assertEquals("1", text(top().getView(), com.cyvorio.rc.student.R.id.profile_win));
    }

    @Test
    public void theNewArenaLevelIsHailedOnlyOnce() throws Exception {
        // 李雷 at 27 cups: a win's 3 reach 白银赛场's 30.
        JSONObject seed = seed();
        seed.getJSONObject("arenaPk").getJSONObject("players").getJSONObject("2001").put("cups", 27);
        restartServer(seed);
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openPk");
        waitFor(MainArenaFragment.class);
        PkModeFragment pkMode = child(top(), PkModeFragment.class);
        run(1000);
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        while (window.getChildCount() > 1) {
            window.getChildAt(window.getChildCount() - 1).performClick();
            run(300);
        }
        click(R.id.pk_arena_defend_btn);
        run(300);
        clickText(activity.getWindow().getDecorView(), "开始对战");
        PlayArenaPkFragment play = waitForValue(() -> child(top(), PlayArenaPkFragment.class));
        run(500);
        answerPlayPage(play, ((OnlineArenaChallengeInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_CHALLENGE_INFO)).questionList, "7", "4", "14", "8");
        ArenaPkResultFragment result = waitForValue(() -> child(top(), ArenaPkResultFragment.class));
        ShadowChoreographer.setPaused(true);
        // The result closed, its gold box given up.
        waitForValue(() -> {
            layOutWindow();
            return findShown(result.getView(), R.id.gold_box_closed);
        });
        click(R.id.back_but);
        press("确定");
        ShadowChoreographer.setPaused(false);
        waitFor(ArenaGradeUpgradeDialog.class);
        click(R.id.btn_ok);
        // The task the win finished: its dialog closed.
        waitFor(TaskRewardDialog.class);
        click(com.cyvorio.rc.student.R.id.tv_task_reward_study);
        // Another grade chosen: the page loads it, and tells of no new level again.
        pkMode.getView().findViewById(R.id.pk_arena_grade_rl).performClick();
        waitFor(ArenaGradeSelectDialog.class);
        tapItem((GridView) find(R.id.grade_gridView), 1);
        run(2000);
        assertEquals("二年级", text(pkMode.getView(), R.id.pk_arena_grade_text));
        assertNull(findText(window, "恭喜升到白银赛场"));
    }

    @Test
    public void defendingWithTooLittlePowerShowsTheLowPowerHelpDialog() throws Exception {
        // 韩梅梅 has no power left.
        signIn("13800000002");
        ((Manual.ManualService) activity.getSystemService("com.cyvorio.wb_manual")).refresh();
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openPk");
        waitFor(MainArenaFragment.class);
        PkModeFragment pkMode = child(top(), PkModeFragment.class);
        run(1000);
        // None of the 5 a match costs: the server's help for the arena (type 1) comes in its low-power dialog.
        pkMode.getView().findViewById(R.id.pk_arena_defend_btn).performClick();
        waitFor(HelpPowerInfoDialog.class);
        // Its low-power indicator,
        assertEquals(View.VISIBLE, find(R.id.power_info_indicator_low).getVisibility());
        // and on its panel, drawn, the way to ask for help and how the power comes back
        assertContains(texts(top().getView()), "求助", "每5分钟恢复 1 点学习精力");
        // The online config fetched again while it is open: the dialog stays, its help still offered.
        ((OnlineConfigService) activity.getSystemService("service_config")).refreshConfig();
        run(1000);
        waitFor(HelpPowerInfoDialog.class);
        // Help asked: the dialog closes; opened again today, it tells that help was asked.
        press("求助");
        run(1000);
        pkMode.getView().findViewById(R.id.pk_arena_defend_btn).performClick();
        waitFor(HelpPowerInfoDialog.class);
        waitForTexts("明天再找爸妈帮忙吧");
    }
}
