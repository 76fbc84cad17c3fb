package com.cyvorio.rc.modules.playnative.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvorio.chmodule.playnative.MainChPlayFragment;
import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.video.VideoPlayerFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.OverViewView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The video explanation of a homework's video practice, against the stand-in server with the
 * seed's third student signed in: starting the homework shows the video's cover, and its start
 * button plays the video that the server serves; a handed-in homework's video question opens the
 * player on it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends JobTestSupport {

    @Test
    public void videoPracticeOpensItsCoverAndPlaysTheServedVideo() throws Exception {
        signIn("13800000003");
        openHomework("看视频学进位加法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        waitFor(VideoPracticeCoverFragment.class);
        waitForTexts("共 2 题");
        assertContains(texts(top().getView()), "共 2 题", "进位加法");
        click(R.id.id_video_start);
        // On the phone's mobile data, the video is played once the user agrees.
        press("确定");
        waitFor(HomeworkVideoPlayFragment.class);
        String url = top().getArguments().getString("video_url");
        assertEquals(server.baseUrl() + "/video/explain.mp4", url);
        try (InputStream video = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/video/explain.mp4")), video.readAllBytes());
        }
    }

    /**
     * A handed-in 文学园地 homework's video question: its result shows the count of its videos (篇)
     * and the video's title, and 看视频 plays the served video.
     */
    @Test
    public void videoQuestionOfAResultOpensThePlayerOnTheServedVideo() throws Exception {
        signIn("13800000003");
        openHomework("古诗视频课");
        waitFor(HomeworkNewOverviewFragment.class);
        waitForTexts("静夜思");
        assertContains(texts(top().getView()), "|1篇|练习范围:|古诗视频课|", "静夜思|看视频", "1 |/ 1 道正确");
        // The host's player knows the served file as a video of three seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video/explain.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.tv_watch_video);
        waitFor(VideoPlayerFragment.class);
        run(1000);
        // Its title, and the video playing: a second of its three, with its controls drawn.
        assertShown("静夜思|00:01|00:03");
        String url = top().getArguments().getString(VideoPlayerFragment.PATH_URI_KEY);
        assertEquals(server.baseUrl() + "/video/explain.mp4", url);
    }

    /**
     * The same video question, answered wrong, tapped on the result: the questions' page heads it
     * with its video, which opens the player.
     */
    @Test
    public void videoHeaderOfAResultQuestionOpensThePlayer() throws Exception {
        JSONObject seed = seed();
        seed.getJSONArray("videoResults").getJSONObject(0).getJSONArray("list").getJSONObject(0).put("answer", "[{\"blankId\":1,\"content\":\"B\"}]");
        restartServer(seed);
        signIn("13800000003");
        openHomework("古诗视频课");
        waitFor(HomeworkNewOverviewFragment.class);
        waitForTexts("静夜思");
        View question = find(top().getView(), OverViewView.class);
        clickable(question).performClick();
        waitFor(HomeworkDetailFragment.class);
        run(1000);
        // The video's header over its question: the question answered wrong, the video's title.
        assertContains(texts(top().getView()), "0 |/ 1 道正确|静夜思|看视频", "A. 李白", "正确答案：A");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video/explain.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.tv_watch_video);
        waitFor(VideoPlayerFragment.class);
        run(1000);
        assertShown("静夜思|00:01|00:03");
    }

    /**
     * An undone 文学园地 homework of two videos: each video's cover comes before its questions and
     * plays the served video; handed in with one question right, one wrong and one left empty, its
     * result reads its count of videos (篇) and marks each question as it was answered.
     */
    @Test
    public void undoneVideoHomeworkShowsEachVideoBeforeItsQuestionsAndItsResult() throws Exception {
        signIn("13800000003");
        openHomework("古诗视频：画与池上");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        // its articles, the videos, counted as on its result
        assertShown("|2篇|");
        clickText(top().getView(), "开始答题");
        waitFor(VideoPracticeCoverFragment.class);
        assertShown("唐·王维", "视频：画", "共 2 题");
        // The host's player knows the served file, and the copy that its cache keeps, as a video of three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(R.id.id_video_start);
        watchTheServedVideo(VideoPracticeCoverFragment.class);
        click(cn.cyvorio.scanthing.R.id.id_start_homework);
        // the video's two questions under its title: one right, one wrong
        assertShown("|画|看视频|", "A. 王维");
        press("A. 王维");
        click(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("B. 春去花还在");
        click(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // the next video's cover, started without the video; its question left empty and handed in
        waitFor(VideoPracticeCoverFragment.class);
        assertShown("视频：池上", "共 1 题");
        click(cn.cyvorio.scanthing.R.id.id_start_homework);
        press("确定");
        assertShown("|池上|看视频|", "A. 小艇");
        click(R.id.id_watch_video);
        watchTheServedVideo(MainChPlayFragment.class);
        click(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        assertShown("|2篇|", "1 |/ 2 道正确|", "|画|看视频|", "0 |/ 1 道正确|", "|池上|");
        List<Integer> marks = new ArrayList<>();
        collectMarks(top().getView(), marks);
        assertEquals(List.of(R.drawable.right_answer, R.drawable.wrong_answer, R.drawable.none_answer), marks);
    }

    /** Agrees to play on mobile data, sees the served video playing, and goes back to the page. */
    private void watchTheServedVideo(Class<?> back) throws Exception {
        press("确定");
        waitFor(HomeworkVideoPlayFragment.class);
        run(1000);
        assertShown("00:01", "00:03");
        assertEquals(server.baseUrl() + "/video/explain.mp4", top().getArguments().getString("video_url"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(back);
    }

    /** The drawn marks of the result's questions, in order. */
    private static void collectMarks(View view, List<Integer> marks) {
        if (view.getId() == R.id.answer_icon_iv && drawn(view)) {
            marks.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectMarks(((ViewGroup) view).getChildAt(i), marks);
        }
    }
}
