package com.cyvorio.rc.modules.playnative.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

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
}
