package com.cyvorio.rc.modules.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.blockade.EraFragment;
import com.cyvorio.rc.modules.blockade.EraItemFragment;
import com.cyvorio.rc.modules.blockade.MissionListFragment;
import com.cyvorio.rc.modules.blockade.MissionRankFragment;
import com.cyvorio.rc.modules.blockade.PKListFragment;
import com.cyvorio.rc.modules.blockade.PKResultFragment;
import com.cyvorio.rc.modules.blockade.ThroughResultFragment;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
import com.cyvorio.rc.modules.tranining.TSelfStudyBlockadeFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.TitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The play jobs of a section's missions (the mission list, opened from the blockade's link through its grade and era): a
 * mission played through (闯关) on the through play page, and a PK on a passed mission against a
 * student on its PK list, on the PK play page. The play pages' web renderer does not run here:
 * the test sends the page's calls (onReady, onIndexChange for each answer) as the page would.
 * The results are what the stand-in computes from the answers sent: the through's right rate
 * and pass, the PK against the opponent's recorded play. The era page draws its own title bar
 * alone, whose back goes back to the grades.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPlayTest extends JobTestSupport {

    @Test
    public void aChallengeAnsweredBetterThanTheOpponentIsWon() throws Exception {
        GridView missions = openMissions();
        // 两位数乘一位数 is passed (its PK button shows, and 败将, its beaten opponents); 韩梅梅 got one of four wrong in 52 s.
        assertContains(texts(missionRow(missions, 0)), "|PK|败将|");
        missionRow(missions, 0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(PKListFragment.class);
        run(1000);
        ListView list = find(R.id.pk_list);
        View opponent = null;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = text(row, R.id.pk_list_item_username);
            names.append(name).append('|');
            opponent = "韩梅梅".equals(name) ? row : opponent;
        }
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(names.toString(), opponent != null && names.toString().contains("王小明"));
        opponent.findViewById(R.id.pk_list_item_pk_btn).performClick();
        // 12 × 3, 21 × 4, 15 × 5, 32 × 2 all right.
        String shown = play(PlayPKFragment.class, PKResultFragment.class, "36", "84", "75", "64");
        assertTrue(shown, shown.contains("100%|"));
        assertTrue(shown, shown.contains("75%|"));
        assertTrue(shown, shown.contains("+5|"));
        // the levels of the integral as the arena tab reads them: 李雷's 125 LV.2, 韩梅梅's 95 LV.1
        assertEquals(R.drawable.level_2, shadowOf(this.<ImageView>find(R.id.pk_result_mylevel_img).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.level_1, shadowOf(this.<ImageView>find(R.id.pk_result_otherlevel_img).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFirstInTheSectionsPkSeesTheChampionViewInPlaceOfTheOpponents() throws Exception {
        // 李雷 all right in 20 s, before 王小明's 30 s: first in 两位数乘一位数's PK
        JSONObject seed = seed();
        seed.getJSONArray("pkSections").getJSONObject(0).getJSONObject("plays").getJSONObject("2001").put("spentTime", 20);
        restartServer(seed);
        GridView missions = openMissions();
        missionRow(missions, 0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(PKListFragment.class);
        View champion = waitForValue(() -> findShown(top().getView(), R.id.champion_layout));
        assertTrue("no champion view", champion != null);
        assertEquals("1", text(top().getView(), R.id.rank_item_rank));
        // the turning sunshine behind 冠军
        assertTrue(drawn(champion.findViewById(R.id.sunshine_bg)));
        assertEquals("冠军|", texts(champion));
        // no opponents to challenge, nor 换一批
        assertNull(findShown(top().getView(), R.id.pk_list));
        assertNull(findText(top().getView(), "换一批"));
    }

    @Test
    public void aMissionAnsweredRightIsPassed() throws Exception {
        GridView missions = openMissions();
        View open = missionRow(missions, 1);
        // not passed: its name and 闯关, none of a passed mission's views
        assertEquals("两位数除以一位数|闯关|", texts(open));
        open.findViewById(R.id.mission_list_item_unfinish_btn).performClick();
        // 48 ÷ 4, 66 ÷ 3, 90 ÷ 5, 84 ÷ 7 all right.
        String shown = play(PlayThroughFragment.class, ThroughResultFragment.class, "12", "22", "18", "12");
        assertTrue(shown, shown.contains("|100|%|"));
        assertTrue(shown, shown.contains("+5分|"));
        // 李雷's 125 integral: the level the arena tab reads
        assertTrue(shown, shown.contains("|LV.2|"));
        // Passed the first time, the mission drops a box: opened, a coin for each of the 4 right answers.
        View box = waitForValue(() -> findShown(top().getView(), R.id.iv_box));
        assertTrue("no box", box != null);
        box.performClick();
        waitForTexts("学贝 +4");
        assertContains(texts(top().getView()), "学贝 +4");
        // The opened box turns its light forever: frames are not drawn from here on.
        ShadowChoreographer.setPaused(true);
        // The mission list, told of the change, shows the mission passed.
        run(1000);
        assertEquals("Done", ((OnlineSubSection.SubSectionItemInfo) missions.getAdapter().getItem(1)).state);
    }

    @Test
    public void sectionRankListsItsPlayersByRightRateThenTime() throws Exception {
        GridView missions = openMissions();
        missionRow(missions, 0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(PKListFragment.class);
        press("排名");
        waitFor(MissionRankFragment.class);
        ListView list = waitForValue(() -> {
            ListView shown = find(top().getView(), ListView.class);
            return shown != null && shown.getAdapter().getCount() == 4 ? shown : null;
        });
        assertTrue("no rank", list != null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(text(list.getChildAt(i), R.id.rank_list_item_username)).append('|');
        }
        // 王小明 and 李雷 all right (30 s, 45 s), 韩梅梅 three of four, 林涛 two.
        assertEquals("王小明|李雷|韩梅梅|林涛|", names.toString());
    }

    @Test
    public void eraPageDrawsOneTitleBarWhoseBackGoesBackToTheGrades() throws Exception {
        openEra();
        // the era page's bar (闯关); the era nested in it draws none
        TitleBar bar = find(top().getView(), TitleBar.class);
        assertEquals("<|闯关|", texts(bar));
        EraItemFragment era = waitForValue(() -> child(top(), EraItemFragment.class));
        assertNull(find(era.getView(), TitleBar.class));
        // the Bronze era, locked while the Stone one is not passed: its hint, the loading ended
        click(R.id.era_tab_bronze_era);
        run(3000);
        assertShown("完成石器时代即开启|~先去通关吧~|");
        assertTrue(texts(top().getView()), findText(top().getView(), "正在加载...") == null);
        clickText(bar, "<");
        waitFor(TSelfStudyBlockadeFragment.class);
        assertContains(texts(top().getView()), "速算闯关|");
    }

    /**
     * Signs in and opens the blockade as the app's link does (hybird://method/openCalculationMission):
     * the grade list (三年级: one of its two missions passed), the Stone era's map and its
     * section 乘除法's missions.
     */
    private GridView openMissions() throws Exception {
        openEra();
        GridView sections = waitForValue(() -> {
            EraItemFragment era = child(top(), EraItemFragment.class);
            GridView grid = era == null ? null : find(era.getView(), GridView.class);
            return grid != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });
        assertTrue("no sections", sections != null);
        // 上册's two sections, one a row, each drawn in full
        assertTrue(waitUntil(() -> findText(top().getView(), "万以内的加减法") != null));
        tapItem(sections, 0);
        waitFor(MissionListFragment.class);
        run(1000);
        GridView missions = find(R.id.mission_list_gridview);
        assertEquals(2, missions.getAdapter().getCount());
        return missions;
    }

    /** Signs in and opens, from the blockade's grade list, 三年级's era page (the Stone era). */
    private void openEra() throws Exception {
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment<?>) top(), "hybird://method/openCalculationMission");
        waitFor(TSelfStudyBlockadeFragment.class);
        ListView grades = find(R.id.selfstudy_blockade_list);
        waitUntil(() -> grades.getAdapter() != null && grades.getAdapter().getCount() >= 6);
        int third = grades.getHeaderViewsCount() + 2;
        View row = shownItem(grades, third);
        assertContains(texts(row), "三年级|", "1|", "/2|");
        assertTrue("no row ground", row.getBackground() != null);
        // The row handed on to 五年级 (none of its missions), as a scrolled list does, hides 三年级's 1/2.
        grades.getAdapter().getView(third + 2, row, grades);
        run(100);
        assertEquals("五年级|", texts(row));
        tapItem(grades, third);
        waitFor(EraFragment.class);
    }

    private static View missionRow(GridView missions, int position) {
        return missions.getChildAt(position - missions.getFirstVisiblePosition());
    }

    /**
     * On the play page of the type, once it opens, the page's calls for each answer in order; the
     * texts of the result page of its type, once that opens.
     */
    private String play(Class<? extends PlayHybirdFragment<?>> page, Class<? extends Fragment> resultPage, String... answers) throws Exception {
        waitFor(MainPlayFragment.class);
        PlayHybirdFragment<?> play = waitForValue(() -> child(top(), page));
        assertTrue("no play page " + ShadowToast.getTextOfLatestToast(), play != null);
        run(500);
        answerPlayPage(play, ((OnlineQuestionInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO)).questionList, answers);
        Fragment result = waitForValue(() -> child(top(), resultPage));
        assertTrue("no result page " + ShadowToast.getTextOfLatestToast(), result != null);
        return texts(result.getView());
    }
}
