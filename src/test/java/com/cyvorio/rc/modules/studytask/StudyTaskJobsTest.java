package com.cyvorio.rc.modules.studytask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.task.TaskFirstRewardDialog;
import com.cyvorio.rc.modules.task.TaskListRewardDialog;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The honor house of the profile page ("我的小屋", MyHouseFragment) against the stand-in server:
 * the user's decorations by type, one worn of each, and wearing another in its place through its
 * detail dialog (ThemeDetailDialog); the study tasks that a page opens (hybird openStudyTask,
 * StudyTaskFragment), whose finished daily task pays its coins, pieces and diligence once; the
 * honor house (HonorHouseFragment), where pieces compose a decoration that is then worn.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTaskJobsTest extends JobTestSupport {

    /** Signs the student in by password and opens the profile tab. */
    private void signInToProfile(String mobile) throws Exception {
        signIn(mobile);
        click(R.id.main_tab_profile);
        run(1000);
    }

    @Test
    public void honorHouseWearsTheChosenHeadFrameInPlaceOfTheWornOne() throws Exception {
        signInToProfile("13800000001");
        click(R.id.honor_house);
        waitFor(MyHouseFragment.class);
        RecyclerView frames = find(R.id.recycler_view_head_frame);
        for (int t = 0; t < 10000 && frames.getAdapter() == null; t += 100) {
            run(100);
        }
        assertEquals("[星星头像框 已穿戴, 彩虹头像框 立即穿戴]", rows(frames));
        // The worn frame's picture, the seed's, loads.
        ImageView star = row(frames, 0).findViewById(R.id.icon);
        assertTrue(waitUntil(() -> star.getDrawable() != null && star.getDrawable().getIntrinsicWidth() > 0));
        assertEquals("[海洋主题 已穿戴]", rows(this.<RecyclerView>find(R.id.recycler_view_skin)));
        // No rank skin or certificate owned: those lists are hidden.
        assertNull(findShown(top().getView(), R.id.recycler_view_rank));

        row(frames, 1).performClick();
        waitFor(ThemeDetailDialog.class);
        assertEquals("彩虹头像框", this.<TextView>find(R.id.head_frame_name).getText().toString());
        click(R.id.btn_get);
        waitFor(MyHouseFragment.class);
        for (int t = 0; t < 10000 && !rows(frames).contains("彩虹头像框 已穿戴"); t += 100) {
            run(100);
        }
        assertEquals("[星星头像框 立即穿戴, 彩虹头像框 已穿戴]", rows(frames));
    }

    @Test
    public void finishedDailyTaskPaysItsPrizeOnce() throws Exception {
        signInToProfile("13800000001");
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openStudyTask?from=test");
        waitFor(StudyTaskFragment.class);
        DaliyTaskFragment daily = null;
        for (int t = 0; t < 10000 && daily == null; t += 100) {
            run(100);
            for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
                daily = f instanceof DaliyTaskFragment && f.getView() != null ? (DaliyTaskFragment) f : daily;
            }
        }
        ListView tasks = daily.getView().findViewById(R.id.recycler_view);
        for (int t = 0; t < 10000 && tasks.getAdapter() == null; t += 100) {
            run(100);
        }
        run(500);
        // Some homework handed in: the one-homework task is done, the ten-homework one not.
        assertEquals("[完成1份作业 +2 +5 领取, 完成10份作业 +4 +10 去完成]", taskRows(tasks));
        // The day's four diligence boxes stand whole in the window, the last (70) too, each level's label under the bar.
        View header = shownItem(tasks, 0);
        ViewGroup boxes = header.findViewById(R.id.gift_box_layout);
        assertEquals(4, boxes.getChildCount());
        for (int i = 0; i < 4; i++) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(boxes.getChildAt(i).getGlobalVisibleRect(seen));
            assertEquals("box " + i, boxes.getChildAt(i).getWidth() * boxes.getChildAt(i).getHeight(), seen.width() * seen.height());
        }
        assertContains(texts(header.findViewById(R.id.process_text_layout)), "0|20|40|60|70|");

        taskRow(tasks, 0).findViewById(R.id.task_status).performClick();
        // The prize dialog ends on the task's coins.
        waitFor(TaskListRewardDialog.class);
        run(2000);
        assertEquals("学贝 5", this.<TextView>find(R.id.tv_reward_name).getText() + " " + this.<TextView>find(R.id.tv_reward_num).getText());
        click(R.id.btn_confirm);
        for (int t = 0; t < 10000 && !taskRows(tasks).contains("已完成"); t += 100) {
            run(100);
        }
        assertEquals("[完成1份作业 +2 +5 已完成, 完成10份作业 +4 +10 去完成]", taskRows(tasks));
        assertEquals("10", text(shownItem(tasks, 0), R.id.hard_working_score));
        assertEquals(35, ((CardService) activity.getSystemService("com.cyvorio.card")).getCoinCount());
        assertEquals(7, ((CardService) activity.getSystemService("com.cyvorio.card")).getPiecesNum());

        // The first prize's tip stands over the page; closed, the week's row shows. Its first box
        // (150) not reached at 10 tells its pieces and coins over the row.
        waitFor(TaskFirstRewardDialog.class);
        click(R.id.close_btn);
        click(R.id.week_gift_box1);
        View tip = find(R.id.week_award_tips_layout);
        assertEquals("+3|+5|", texts(tip));
        assertTrue(location(tip)[1] + tip.getHeight() <= location(find(R.id.week_layout))[1]);
    }

    @Test
    public void decorationComposedFromPiecesBecomesTheUsers() throws Exception {
        openTheHonorHouseOfAStudentWithPieces();
        for (int t = 0; t < 10000 && pieces().isEmpty(); t += 100) {
            run(100);
        }
        assertEquals("12", pieces());
        DecorationListFragment frames = null;
        for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
            frames = f instanceof DecorationListFragment && f.getUserVisibleHint() ? (DecorationListFragment) f : frames;
        }
        RecyclerView list = frames.getView().findViewById(R.id.recycler_view_head_frame);
        assertEquals("[星星头像框 10, 彩虹头像框 20]", rows(list));

        row(list, 0).performClick();
        waitFor(ThemeDetailDialog.class);
        for (int t = 0; t < 10000 && !"立即获得".contentEquals(this.<TextView>find(R.id.btn_get).getText()); t += 100) {
            run(100);
        }
        assertEquals("12", this.<TextView>find(R.id.condition_tv_1).getText().toString());
        assertEquals("/10", this.<TextView>find(R.id.condition_tv_1_need).getText().toString());
        click(R.id.btn_get);
        waitFor(ComposeDecorationSuccess.class);
        for (int t = 0; t < 10000 && !rows(list).contains("立即穿戴"); t += 100) {
            run(100);
        }
        // Ten pieces spent; the frame is hers to wear, the other still to compose.
        assertEquals("[星星头像框 立即穿戴, 彩虹头像框 20]", rows(list));
        // Worn from the success dialog.
        click(R.id.to_use);
        for (int t = 0; t < 10000 && !"已装扮".equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            run(100);
        }
        assertEquals("已装扮", ShadowToast.getTextOfLatestToast());
        waitFor(HonorHouseFragment.class);
        assertEquals("2", pieces());
    }

    @Test
    public void creditTaskPrizeRaisesItsRankAndTheReachedDiligenceBoxPays() throws Exception {
        signInToProfile("13800000001");
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openStudyTask?from=test");
        waitFor(StudyTaskFragment.class);
        clickText(top().getView(), "积分任务");
        RecyclerView credit = waitForValue(() -> {
            CreditTaskFragmnet page = child(top(), CreditTaskFragmnet.class);
            RecyclerView list = page == null ? null : page.getView().findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null ? list : null;
        });
        // Integral 120 of the first rank's 100: its prize, 10 integral and 20 coins.
        assertEquals("[积累积分 +10 +20 领取 100/100 - LV.1 -]", rows(credit));
        row(credit, 0).findViewById(R.id.task_status).performClick();
        waitFor(TaskListRewardDialog.class);
        run(2000);
        assertEquals("学贝 20", this.<TextView>find(R.id.tv_reward_name).getText() + " " + this.<TextView>find(R.id.tv_reward_num).getText());
        click(R.id.btn_confirm);
        // The first prize's tip, with the heads of his two classmates (韩梅梅, 王小明) side by side, each
        // in its frame (王小明 wears 彩虹头像框), closed.
        waitFor(TaskFirstRewardDialog.class);
        View frame = find(R.id.head_frame);
        ImageView frame2 = find(R.id.head_frame2);
        assertAround(frame, find(R.id.head_photo));
        assertAround(frame2, find(R.id.head_photo2));
        assertTrue(location(frame2)[0] >= location(frame)[0] + frame.getWidth() && location(frame2)[1] == location(frame)[1]);
        assertTrue(waitUntil(() -> frame2.getDrawable() != null));
        assertNull(findShown(top().getView(), R.id.head_photo3));
        click(R.id.close_btn);
        // The next rank: 130 of 200.
        assertEquals("[积累积分 +10 +20 去完成 130/200 - LV.2 -]", rows(credit));

        // The daily task's 10 diligence and the credit task's 10 reach the first box (20).
        clickText(top().getView(), "每日学习");
        DaliyTaskFragment daily = child(top(), DaliyTaskFragment.class);
        ListView tasks = daily.getView().findViewById(R.id.recycler_view);
        taskRow(tasks, 0).findViewById(R.id.task_status).performClick();
        waitFor(TaskListRewardDialog.class);
        run(2000);
        click(R.id.btn_confirm);
        View header = shownItem(tasks, 0);
        ViewGroup boxes = header.findViewById(R.id.gift_box_layout);
        assertTrue(waitUntil(() -> "20".equals(text(header, R.id.hard_working_score)) && boxes.getChildCount() == 4));
        boxes.getChildAt(0).performClick();
        waitFor(TaskListRewardDialog.class);
        run(2000);
        assertEquals("学贝 5", this.<TextView>find(R.id.tv_reward_name).getText() + " " + this.<TextView>find(R.id.tv_reward_num).getText());
        click(R.id.btn_confirm);
        CardService cards = (CardService) activity.getSystemService("com.cyvorio.card");
        assertTrue(waitUntil(() -> cards.getCoinCount() == 60));
        assertEquals(10, cards.getPiecesNum());
    }

    /** Fails unless the frame stands around the photo: its bounds hold the photo's, with the same centre. */
    private static void assertAround(View frame, View photo) {
        int[] f = location(frame);
        int[] p = location(photo);
        assertTrue(f[0] <= p[0] && f[1] <= p[1] && f[0] + frame.getWidth() >= p[0] + photo.getWidth() && f[1] + frame.getHeight() >= p[1] + photo.getHeight());
        assertTrue(Math.abs(2 * f[0] + frame.getWidth() - 2 * p[0] - photo.getWidth()) <= 1
                && Math.abs(2 * f[1] + frame.getHeight() - 2 * p[1] - photo.getHeight()) <= 1);
    }

    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The pieces that the honor house shows (its list items have a piece icon of the same id). */
    private String pieces() {
        View head = top().getView().findViewById(R.id.view_pager);
        ViewGroup page = (ViewGroup) head.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.pices_count) {
                return ((TextView) page.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** The task row of the list, after its header, scrolled to and drawn. */
    private static View taskRow(ListView list, int position) throws Exception {
        return shownItem(list, list.getHeaderViewsCount() + position);
    }

    private static String taskRows(ListView list) throws Exception {
        StringBuilder texts = new StringBuilder("[");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount() - list.getHeaderViewsCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(rowTexts(taskRow(list, i)).trim());
        }
        return texts.append("]").toString();
    }

    /** The list's row at the position, scrolled to and drawn. */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        return waitForValue(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && drawn(holder.itemView) ? holder.itemView : null;
        });
    }

    /** The rows of the list as drawn: the drawn texts of each. */
    private static String rows(RecyclerView list) throws Exception {
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(rowTexts(row(list, i)).trim());
        }
        return texts.append("]").toString();
    }

    private static String rowTexts(View view) {
        if (!drawn(view)) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(rowTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void lockedRankSkinsDetailFramesTheStudentsOwnName() throws Exception {
        // A rank skin she has not composed: its detail, filled from the server, frames her name.
        openTheHonorHouseOfAStudentWithPieces();
        clickText(top().getView(), "主题");
        RecyclerView ranks = waitForValue(() -> {
            for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
                if (f instanceof DecorationListFragment && f.getUserVisibleHint() && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view_rank);
                    return list.getAdapter() != null ? list : null;
                }
            }
            return null;
        });
        assertEquals("[金色榜单 40]", rows(ranks));
        row(ranks, 0).performClick();
        waitFor(ThemeDetailDialog.class);
        assertTrue(waitUntil(() -> "去完成".contentEquals(this.<TextView>find(R.id.btn_get).getText())));
        assertEquals("金色榜单", this.<TextView>find(R.id.head_frame_name).getText().toString());
        assertEquals("韩梅梅", this.<TextView>find(R.id.rank_user_name).getText().toString());
    }

    /** A student with pieces and no decoration yet: her house sends her to the honor house. */
    private void openTheHonorHouseOfAStudentWithPieces() throws Exception {
        signInToProfile("13800000002");
        click(R.id.honor_house);
        waitFor(MyHouseFragment.class);
        run(1000);
        clickText(top().getView(), "你还没有任何荣誉哦");
        waitFor(HonorHouseFragment.class);
    }
}
