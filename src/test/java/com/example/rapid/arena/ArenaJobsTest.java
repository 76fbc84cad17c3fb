package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.modules.main.NewMainArenaFragment;
import com.example.rapid.arena.freepractice.FreePracticeFragment;
import com.example.rapid.arena.freepractice.FreePracticePKFragment;
import com.example.rapid.arena.freepractice.FreePracticePKListFragment;
import com.example.rapid.arena.freepractice.FreePracticePKResultFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughFragment;
import com.example.rapid.arena.freepractice.FreePracticeSelectGradeFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughResultFragment;
import com.example.rapid.arena.play.PlayHybirdFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The arena's pages from the arena tab of the main screen (the online config switches it on): the
 * rank of the classmates by cups and the PK's levels; free practice: the user's level, grade,
 * section, its missions, a mission played through and a PK on a passed mission. The play pages'
 * web renderer does not run here: the test sends the page's calls as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaJobsTest extends JobTestSupport {

    @Test
    public void firstOpenShowsTheUsersOwnGradeAndCounters() throws Exception {
        // 李雷 with power 47 of 120, 4 of 5 pencils, 33 cups, 250 integral, and both missions of
        // grade 3's practice gold (两位数除以一位数 all right too).
        JSONObject seed = seed();
        JSONObject user = seed.getJSONArray("users").getJSONObject(5);
        user.put("manualValue", 47).put("maxManualValue", 120).put("integral", 250);
        JSONObject arenaPk = seed.getJSONObject("arenaPk").put("pencils", 5);
        arenaPk.getJSONObject("players").put("2001", new JSONObject().put("cups", 33).put("pencil", 4));
        seed.getJSONArray("pkSections").getJSONObject(1).getJSONObject("plays").put("2001", new JSONObject().put("spentTime", 40)
                .put("answers", new JSONObject().put("82021", "12").put("82022", "22").put("82023", "18").put("82024", "12")));
        NewMainArenaFragment arena = openArenaTab(seed);
        // No arena grade chosen yet: the page of 李雷's own grade, three.
        waitUntil(() -> "3年级".equals(arena.gradeText.getText().toString()));
        View page = arena.getView();
        assertEquals("3年级", text(page, R.id.tv_grade));
        assertEquals("47/120", text(page, R.id.tv_manual));
        assertEquals("4/5", text(page, R.id.tv_pencil));
        assertEquals("33", text(page, R.id.tv_cup));
        assertEquals("2/2", text(page, R.id.tv_practice_cup));
        // 250 integral reach the integral task's steps 100 and 200: level 3.
        assertEquals("LV.3", text(page, R.id.tv_integral));
    }

    @Test
    public void rankPageListsTheClassByCups() throws Exception {
        NewMainArenaFragment arena = openArenaTab();
        run(1000);
        arena.getView().findViewById(R.id.ll_cup).performClick();
        waitFor(ArenaRankItemFragment.class);
        ListView list = find(R.id.arena_rank_pager_item_lv);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Class 三年级2班 by cups (the first three show medals): 韩梅梅 20, 李雷 12, 王小明 8.
        assertEquals("[韩梅梅青铜赛场20, 李雷青铜赛场12, 王小明青铜赛场8]", rows(list));
        assertContains(texts(top().getView()), "同学榜");
    }

    @Test
    public void pkLevelsPageListsTheArenasLevels() throws Exception {
        openArenaTab();
        run(1000);
        click(R.id.rl_pk);
        waitFor(PkModeFragment.class);
        run(1000);
        click(R.id.pk_arena_grade_img);
        waitFor(ArenaIntroFragment.class);
        waitForTexts("王者赛场");
        assertContains(texts(top().getView()), "青铜赛场", "白银赛场", "150", "积分+10");
    }

    @Test
    public void freePracticeGradeListCountsTheMissionsOfItsPracticeSections() throws Exception {
        openArenaTab();
        run(1000);
        click(R.id.rl_practice);
        waitFor(FreePracticeFragment.class);
        // 李雷's 120 integral reach the integral task's step 100: level 2.
        ImageView level = find(R.id.iv_free_practice_integral);
        waitUntil(() -> shadowOf(level.getDrawable()).getCreatedFromResId() == R.drawable.icon_lv2);
        assertEquals(R.drawable.icon_lv2, shadowOf(level.getDrawable()).getCreatedFromResId());
        click(R.id.tv_freedom_title);
        waitFor(FreePracticeSelectGradeFragment.class);
        ListView grades = find(R.id.selfstudy_blockade_list);
        waitUntil(() -> grades.getAdapter() != null && grades.getAdapter().getCount() > 2);
        // Grade 3's practice section 乘除法: one of its two missions passed; no other grade has one.
        assertContains(texts(grades), "3年级|1|/2|");
    }

    @Test
    public void freePracticeMissionsAllGoldOpenTheSectionsGiftBox() throws Exception {
        GridView missions = openFreePracticeMissions();
        View open = missions.getChildAt(1);
        assertEquals("闯关", text(open, R.id.mission_list_item_done_pk_btn));
        open.findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        // 48 ÷ 4, 66 ÷ 3, 90 ÷ 5, 84 ÷ 7 all right.
        String shown = play(FreePracticeThroughFragment.class, FreePracticeThroughResultFragment.class, "12", "22", "18", "12");
        assertContains(shown, "100");
        // the result's header, 返回 and the mission's name, at its top above the score
        int[] back = new int[2], title = new int[2], score = new int[2];
        findText(top().getView(), "返回").getLocationInWindow(back);
        findText(top().getView(), "两位数除以一位数").getLocationInWindow(title);
        findShown(top().getView(), R.id.through_result_rightrate_percent).getLocationInWindow(score);
        assertTrue(back[1] < title[1] && title[1] < score[1]);
        // The result's free box declined, on to the mission list.
        press("取消");
        press("继续闯关");
        // Both missions gold now: the list, told of the change, opens the section's gift box (10 coins, 20 integral).
        run(1000);
        missions.getChildAt(2).findViewById(R.id.iv_mission_item_box).performClick();
        // The box opens and shows its reward for a moment: read as it is drawn.
        String box = waitForValue(() -> {
            String row = texts(missions.getChildAt(2));
            return row.contains("+10|") ? row : null;
        });
        assertTrue("no gift " + ShadowToast.getTextOfLatestToast(), box != null);
        // the box's row shows the box and its reward alone, none of a mission's texts
        assertEquals("+10|+20|", box);
    }

    @Test
    public void freePracticePkAnsweredBetterIsWon() throws Exception {
        GridView missions = openFreePracticeMissions();
        // 两位数乘一位数 is passed, the user second in its PK (one player did better).
        assertContains(texts(missions), "2名|积分已拿满|两位数乘一位数|");
        // Its PK. Below the first three (the podium), 林涛, who got two of four wrong.
        missions.getChildAt(0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(FreePracticePKListFragment.class);
        ListView list = find(R.id.pk_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View opponent = list.getChildAt(0);
        assertEquals("林涛", text(opponent, R.id.pk_list_item_username));
        opponent.findViewById(R.id.pk_list_item_pk_btn).performClick();
        String shown = play(FreePracticePKFragment.class, FreePracticePKResultFragment.class, "36", "84", "75", "64");
        assertContains(shown, "100%", "50%", "+5");
        // the levels of the integral as the arena tab reads them: 李雷's 125 LV.2, 林涛's 40 LV.1
        assertEquals(R.drawable.level_2, shadowOf(this.<ImageView>find(R.id.pk_result_mylevel_img).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.level_1, shadowOf(this.<ImageView>find(R.id.pk_result_otherlevel_img).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void freePracticePkPlayedByTwoShowsThemOnThePodium() throws Exception {
        // 两位数乘一位数 played by 王小明 (all right in 30 s) and 李雷 (all right in 45 s) alone.
        JSONObject seed = seed();
        JSONObject plays = seed.getJSONArray("pkSections").getJSONObject(0).getJSONObject("plays");
        plays.remove("2002");
        plays.remove("2004");
        GridView missions = openFreePracticeMissions(seed);
        missions.getChildAt(0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(FreePracticePKListFragment.class);
        waitForTexts("王小明", "李雷");
        assertEquals("王小明", text(top().getView(), R.id.tv_pk_head_gold_name));
        assertEquals("李雷", text(top().getView(), R.id.tv_pk_head_silver_name));
        // no one below the podium
        assertEquals(0, this.<ListView>find(R.id.pk_list).getAdapter().getCount());
    }

    /** The play page of the type, once it opens, answered in order; the texts of the result page of its type. */
    private String play(Class<? extends PlayHybirdFragment<?>> page, Class<? extends Fragment> resultPage, String... answers) throws Exception {
        waitFor(MainPlayFragment.class);
        PlayHybirdFragment<?> play = waitForValue(() -> child(top(), page));
        assertTrue("no play page", play != null);
        run(500);
        // The result pages turn their lights forever: frames are not drawn from here on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        answerPlayPage(play, ((OnlineQuestionInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO)).questionList, answers);
        Fragment result = waitForValue(() -> child(top(), resultPage));
        assertTrue("no result page", result != null);
        run(300);
        return texts(result.getView());
    }
}
