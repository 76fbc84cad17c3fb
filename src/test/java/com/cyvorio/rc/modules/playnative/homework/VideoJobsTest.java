package com.cyvorio.rc.modules.playnative.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The video explanation of a homework's video practice, against the stand-in server with the
 * seed's third student signed in: starting the homework shows the video's cover, and its start
 * button plays the video that the server serves.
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
}
