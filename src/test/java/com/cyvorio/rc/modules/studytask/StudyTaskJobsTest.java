package com.cyvorio.rc.modules.studytask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.task.TaskListRewardDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The honor house of the profile page ("我的小屋", MyHouseFragment) against the stand-in server:
 * the user's decorations by type, one worn of each, and wearing another in its place through its
 * detail dialog (ThemeDetailDialog); the study tasks that a page opens (hybird openStudyTask,
 * StudyTaskFragment), whose finished daily task pays its coins, pieces and diligence once; the
 * honor house (HonorHouseFragment), where pieces compose a decoration that is then worn.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTaskJobsTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Signs the student in by password and opens the profile tab. */
    private void signIn(String mobile) throws Exception {
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText(mobile);
        this.<CleanableEditText>find(R.id.login_password_edit).setText("abc123");
        click(R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
        click(R.id.main_tab_profile);
        run(1000);
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void honorHouseWearsTheChosenHeadFrameInPlaceOfTheWornOne() throws Exception {
        signIn("13800000001");
        click(R.id.honor_house);
        waitFor(MyHouseFragment.class);
        RecyclerView frames = find(R.id.recycler_view_head_frame);
        for (int t = 0; t < 10000 && frames.getAdapter() == null; t += 100) {
            run(100);
        }
        assertEquals("[星星头像框 已穿戴, 彩虹头像框 立即穿戴]", rows(frames));
        assertEquals("[海洋主题 已穿戴]", rows(this.<RecyclerView>find(R.id.recycler_view_skin)));
        // No rank skin or certificate owned: those lists are hidden.
        assertEquals(View.GONE, find(R.id.recycler_view_rank).getVisibility());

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
        signIn("13800000001");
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
        assertEquals("[完成1份作业 +2 +5 领取, 完成10份作业 +4 +10 去完成]", rows(tasks));

        taskRow(tasks, 0).findViewById(R.id.task_status).performClick();
        // The prize dialog ends on the task's coins.
        waitFor(TaskListRewardDialog.class);
        run(2000);
        assertEquals("学贝 5", this.<TextView>find(R.id.tv_reward_name).getText() + " " + this.<TextView>find(R.id.tv_reward_num).getText());
        click(R.id.btn_confirm);
        for (int t = 0; t < 10000 && !rows(tasks).contains("已完成"); t += 100) {
            run(100);
        }
        assertEquals("[完成1份作业 +2 +5 已完成, 完成10份作业 +4 +10 去完成]", rows(tasks));
        assertEquals("10", ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.hard_working_score)).getText().toString());
        assertEquals(35, ((CardService) activity.getSystemService("com.cyvorio.card")).getCoinCount());
        assertEquals(7, ((CardService) activity.getSystemService("com.cyvorio.card")).getPiecesNum());
    }

    @Test
    public void decorationComposedFromPiecesBecomesTheUsers() throws Exception {
        // A student with pieces and no decoration yet: her house sends her to the honor house.
        signIn("13800000002");
        click(R.id.honor_house);
        waitFor(MyHouseFragment.class);
        run(1000);
        clickText(top().getView(), "你还没有任何荣誉哦");
        waitFor(HonorHouseFragment.class);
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

    /** Clicks the row that shows the text. */
    private void clickText(View view, String text) throws Exception {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            run(300);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The task rows of the list, after its header. */
    private static View taskRow(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder("[");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount() - list.getHeaderViewsCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(texts(taskRow(list, i)).trim());
        }
        return texts.append("]").toString();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The rows of the list as its adapter binds them: the visible texts of each. */
    private static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(texts(row(list, i)).trim());
        }
        return texts.append("]").toString();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private BaseFragment top() {
        return activity.getTopFragment();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        return (V) top().getView().findViewById(id);
    }

    private void click(int id) throws Exception {
        find(id).performClick();
        run(300);
    }

    private void waitFor(Class<?> screen) throws Exception {
        for (int t = 0; t < 10000 && !(screen.isInstance(top()) && top().getView() != null); t += 100) {
            run(100);
        }
        assertTrue("expected " + screen.getSimpleName() + " on top, not " + top(), screen.isInstance(top()));
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
