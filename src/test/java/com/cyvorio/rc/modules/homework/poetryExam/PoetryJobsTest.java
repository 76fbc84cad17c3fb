package com.cyvorio.rc.modules.homework.poetryExam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.stratifiedread.StudentReadAbilityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.io.OutputStream;


/**
 * The poetry match from the homework list against the stand-in server, the seed's first student
 * signed in: signed up from its row, its first challenge played on the router, the challenge's
 * result, and the router with the challenge's stars and the next one open; the reading ability
 * test handed in, its report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoetryJobsTest extends JobTestSupport {

    @Test
    public void poetryMatchSignedUpFromItsRowPlaysAChallengeAndShowsItsResult() throws Exception {
        signIn();
        openHomework("古诗词大会");
        waitFor(PoetryExamRouterFragment.class);
        waitForTexts("GO!", "x 0");
        screenshot("poetry_router");
        clickText(top().getView(), "GO!");
        run(2000);
        // Challenge 1: the next line right, the poet wrong.
        press("A. 疑是地上霜");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("C. 白居易");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(PoetryExamResultFragment.class);
        run(1000);
        screenshot("poetry_result");
        String shown = texts(top().getView());
        assertContains(shown, "第1关 静夜思\n挑战成功", "x 1", "继续挑战");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(PoetryExamRouterFragment.class);
        waitForTexts("x 1", "GO!");
        assertContains(texts(top().getView()), "x 1", "GO!");
    }

    @Test
    public void readingAbilityTestHandedInShowsTheReadingLevelFromItsAnswers() throws Exception {
        signIn();
        openHomework("分级阅读测评");
        waitFor(StudentReadAbilityFragment.class);
        // Three of four right, 150 points each over the base of 200: 650L, in the band 600-900.
        waitForTexts("650L");
        run(500);
        screenshot("read_ability");
        assertContains(texts(top().getView()), "李雷", "650L", "600-900");
    }

    private void screenshot(String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
