package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.main.NewMainArenaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The arena's pages from the arena tab of the main screen (the online config switches it on): the
 * rank of the classmates by cups and the PK's levels.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaJobsTest extends JobTestSupport {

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
        NewMainArenaFragment arena = openArenaTab();
        run(1000);
        arena.getView().findViewById(R.id.rl_pk).performClick();
        waitFor(PkModeFragment.class);
        run(1000);
        click(R.id.pk_arena_grade_img);
        waitFor(ArenaIntroFragment.class);
        waitForTexts("王者赛场");
        assertContains(texts(top().getView()), "青铜赛场", "白银赛场", "150", "积分+10");
    }
}
