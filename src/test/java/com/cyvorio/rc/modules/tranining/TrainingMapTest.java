package com.cyvorio.rc.modules.tranining;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.tranining.dialog.TPromptContentDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.DeblockNextDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.DeblockingByKeyDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.MapLockedDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.PropDialog;
import com.cyvorio.rc.modules.tranining.map.fragment.GameMapFragment;
import com.cyvorio.rc.modules.tranining.map.fragment.MapBootFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.utils.UIUtils;

import com.cyvorio.rc.base.bean.OnlineVideoExplainInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.modules.play.ExchangeCardDialog;
import com.cyvorio.rc.modules.play.MainPlayFragment;
import com.cyvorio.rc.modules.play.PlaySQuestionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The training map: the map list, the map drawn from its map file, a level opened from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingMapTest extends JobTestSupport {

    /**
     * Opens the map list as the app's link does (hybird://method/openTSelectMap), the maze from it
     * and, past its welcome page, the map drawn from map/maze/maze.xml.
     */
    private void openMaze() throws Exception {
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment<?>) top(), "hybird://method/openTSelectMap");
        waitFor(TSelectMapFragment.class);
        ListView maps = find(top().getView(), ListView.class);
        // the list's footer counts too: wait for a map's own row
        waitUntil(() -> maps.getAdapter() != null
                && maps.getAdapter().getCount() > maps.getHeaderViewsCount() + maps.getFooterViewsCount());
        int first = maps.getHeaderViewsCount();
        View row = waitForValue(() -> maps.getChildAt(first - maps.getFirstVisiblePosition()));
        // Four levels, none passed; five bags of 5 and 20 coins still to take.
        assertContains(texts(row), "迷宫探险|", "三年级奥数：找规律|", "128人已加入|", "40学贝待领取|", "0/|", "4|");
        tapItem(maps, first);
        waitFor(MapBootFragment.class);
        clickText(top().getView(), "欢迎来到迷宫");
        waitFor(GameMapFragment.class);
        shot("target/trainingmap.png");
    }

    @Test
    public void theFirstLevelOfTheMapOpensItsExplanation() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        // Level 1 (数列找规律)'s two missions, neither done.
        assertShown("等差数列", "隔项数列");
    }

    @Test
    public void aLockedLevelWithoutAKeyStaysLocked() throws Exception {
        openMaze();
        tapMap(540, 880);
        waitFor(MapLockedDialog.class);
        waitFor("去解锁");
    }

    @Test
    public void aLevelsMissionAnsweredRightIsPassedWithItsReward() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        // 2, 4, 6, 8, _ and 3, 6, 9, 12, _ both right.
        String shown = playMission(0, "10", "15");
        assertContains(shown, "闯关成功|", "+2|", "提示卡|");
        // Back on the explanation page, told of the result, the mission shows done.
        clickText(top().getView(), "确定");
        ListView missions = find(R.id.blockade_list);
        waitUntil(() -> ((OnlineVideoExplainInfo.KnowledgePointInfo) missions.getAdapter().getItem(1)).status == 1);
        assertEquals(1, ((OnlineVideoExplainInfo.KnowledgePointInfo) missions.getAdapter().getItem(1)).status);
    }

    @Test
    public void aMissionWithAWrongAnswerFails() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        // 3, 6, 9, 12, _ answered 16.
        assertContains(playMission(0, "10", "16"), "闯关失败|");
    }

    @Test
    public void aPassedLevelsBagGivesThePropThatOpensTheNextLevel() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        assertContains(playMission(0, "10", "15"), "闯关成功|");
        clickText(top().getView(), "确定");
        ListView missions = find(R.id.blockade_list);
        waitUntil(() -> ((OnlineVideoExplainInfo.KnowledgePointInfo) missions.getAdapter().getItem(1)).status == 1);
        // 1, 10, 2, 20, 3, _ and 5, 1, 6, 2, 7, _: the level's last mission passed.
        assertContains(playMission(1, "30", "3"), "闯关成功|");
        // Read a while: the explanation page behind, told of the result, has loaded the level's missions anew.
        run(1000);
        clickText(top().getView(), "确定");
        waitFor(DeblockNextDialog.class);
        press("解锁下一关");
        waitFor(GameMapFragment.class);
        run(1000);
        // The passed level's bag opens: the maze's first prop, the map.
        tapMap(310, 1100);
        waitFor(PropDialog.class);
        assertShown("地图", "迷宫地图：找到去下一关的路");
        clickText(top().getView(), "关闭");
        waitFor(GameMapFragment.class);
        // The map's key opens level 2.
        tapMap(540, 880);
        waitFor(DeblockingByKeyDialog.class);
        press("去解锁");
        waitForToast("当前关卡解锁成功");
        run(1000);
        tapMap(540, 880);
        waitFor(TVideoExplainFragment.class);
        assertShown("图形的变化", "图形的数量");
    }

    @Test
    public void aHintCardBoughtWithCoinsIsSpentOnAQuestion() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        PlaySQuestionFragment play = startMission(0);
        // The first play's guide: the hint card's tip, both its lines drawn whole over the dimmed page.
        TextView tip = waitForValue(() -> (TextView) findShown(activity.getWindow().getDecorView(), R.id.boot_text));
        run(500);
        Rect seen = new Rect();
        tip.getGlobalVisibleRect(seen);
        assertTrue("tip cut off: " + seen, seen.width() == tip.getWidth() && seen.height() == tip.getHeight());
        assertEquals("解析卡：\n点击解析卡可以解答提示，给你更多的思考空间哦", tip.getText().toString());
        TextView tips = play.getView().findViewById(R.id.tv_play_squestion_tips_cnt);
        assertEquals("+", tips.getText().toString());
        // No hint card held: one bought with 10 of the user's 30 coins.
        play.getView().findViewById(R.id.iv_play_squestion_tips).performClick();
        waitFor(ExchangeCardDialog.class);
        assertShown("兑换提示卡", "当前学贝数：30");
        press("兑换");
        waitForToast("兑换成功");
        assertEquals("1", tips.getText().toString());
        // Spent on the question: its hint opens and none is left; the question's hint stays open to it.
        play.getView().findViewById(R.id.iv_play_squestion_tips).performClick();
        waitFor(TPromptContentDialog.class);
        // The hint is the server's analysis page of the question, 2, 4, 6, 8, __ (a WebView is never drawn here).
        WebView web = top().getView().findViewById(R.id.content_webview);
        // the card gives it its room (measured: Robolectric's WebView takes no frame)
        assertTrue(waitUntil(() -> web.getMeasuredHeight() > 0));
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.baseUrl() + "/page/QuestionDetailAnalyze.html?token="));
        assertContains(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8),
                "2, 4, 6, 8, ____", "答案：10", "解析：每个数比前一个数多2：8 + 2 = 10");
        find(R.id.iv_close_dialog).performClick();
        waitUntil(() -> "+".equals(tips.getText().toString()));
        assertEquals("+", tips.getText().toString());
        play.getView().findViewById(R.id.iv_play_squestion_tips).performClick();
        waitFor(TPromptContentDialog.class);
    }

    @Test
    public void aLevelsExplanationVideoIsFetchedFromTheServerAndPlayed() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        waitForTexts("等差数列");
        View download = find(R.id.video_download);
        download.performClick();
        // On the phone's mobile data, the video is fetched once the user agrees.
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        String url = server.baseUrl() + "/video/explain.mp4";
        File video = new File(DirContext.getVideoDir(), DownloadManager.getDownloadManager().createTaskId(url));
        // Fetched before the dialog has gone, the video waits behind its play button: tapped as a user would.
        View shown = waitForValue(() -> findShown(top().getView(), R.id.landscape) != null
                ? findShown(top().getView(), R.id.landscape) : findShown(top().getView(), R.id.video_play));
        if (shown != null && shown.getId() == R.id.video_play) {
            click(R.id.video_play);
        }
        View landscape = find(R.id.landscape);
        waitUntil(() -> landscape.getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/video/explain.mp4")), Files.readAllBytes(video.toPath()));
        assertEquals(View.VISIBLE, landscape.getVisibility());
    }

    @Test
    public void anExplanationVideoPausedWhileItWaitsForAThreadOffersToContinue() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        waitForTexts("闯关前请先观看通关视频");
        // Three downloads from a server that hasn't answered yet hold the manager's three threads.
        ServerSocket silent = new ServerSocket(0);
        List<Socket> held = new ArrayList<>();
        try {
            silent.setSoTimeout(10000);
            for (int i = 0; i < 3; i++) {
                String url = "http://127.0.0.1:" + silent.getLocalPort() + "/held" + i;
                DownloadManager.getDownloadManager().addTask(url, "video_explain", url,
                        new File(DirContext.getVideoDir(), "held" + i).getPath());
                held.add(silent.accept());
            }
            // The video waits for a thread; a second tap pauses it.
            click(R.id.video_download);
            click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
            click(R.id.video_download);
            run(300);
        } finally {
            silent.close();
            for (Socket socket : held) {
                socket.close();
            }
        }
        // Once a thread is free, the page offers to continue the download.
        assertShown("继续下载");
    }

    /**
     * On the explanation page, starts the mission of the row and sends the play page's calls for
     * each answer in order; the texts of the result page.
     */
    private String playMission(int row, String... answers) throws Exception {
        PlaySQuestionFragment play = startMission(row);
        // The result page's snow falls forever: no frames while the questions are answered.
        ShadowChoreographer.setPaused(true);
        answerPlayPage(play, ((OnlineQuestionInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO)).questionList, answers);
        TResultFragment result = waitForValue(() -> child(top(), TResultFragment.class));
        assertTrue("no result page " + ShadowToast.getTextOfLatestToast(), result != null);
        // one frame lays the result page out
        ShadowChoreographer.setPaused(false);
        run(100);
        ShadowChoreographer.setPaused(true);
        return texts(result.getView());
    }

    /** On the explanation page, taps the mission of the row and starts it; its play page, once it opens. */
    private PlaySQuestionFragment startMission(int row) throws Exception {
        ListView missions = find(R.id.blockade_list);
        waitUntil(() -> missions.getAdapter() != null && missions.getAdapter().getCount() > missions.getHeaderViewsCount());
        int position = missions.getHeaderViewsCount() + row;
        tapItem(missions, position);
        run(200);
        find(R.id.close);
        clickText(top().getView(), "确定");
        waitFor(MainPlayFragment.class);
        PlaySQuestionFragment play = waitForValue(() -> child(top(), PlaySQuestionFragment.class));
        assertTrue("no play page " + ShadowToast.getTextOfLatestToast(), play != null);
        run(500);
        return play;
    }

    /** Taps the map where the maze's map file puts a node (its centre, in the file's 720 x 1280). */
    private void tapMap(int x, int y) throws Exception {
        View map = find(R.id.rv_game);
        float px = x * UIUtils.getWindowWidth(activity) / 720f;
        float py = y * UIUtils.getWindowHeight(activity) / 1280f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px, py, 0));
        run(500);
    }

    private void shot(String file) throws Exception {
        run(1000);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
