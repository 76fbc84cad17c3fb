package com.cyvorio.rc.modules.homework.pinyinPlanet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.urge.UrgeHomeworkFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The pinyin planet from the teachers' urges, against the stand-in server with 韩梅梅 signed in:
 * its urged row opens the sign-up, the sign-up the router, and the first planet's challenge
 * played shows its result and counts on the router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinyinPlanetJobsTest extends JobTestSupport {

    @Test
    public void urgedPinyinPlanetSignsUpAndPlaysAPlanetToItsResult() throws Exception {
        signIn("13800000002");
        View banner = homeworkHeader().findViewById(R.id.urge_number_layout);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        waitFor(UrgeHomeworkFragment.class);
        waitForTexts("拼音星球");
        ListView list = find(top().getView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(com.cyvorio.chmodule.playnative.homework.pinyinPlanet.PinyinPlanetSignUpFragment.class);
        waitForTexts("\"拼音星球\"");
        find(top().getView(), EditText.class).setText("韩梅梅");
        click(R.id.id_start_nine_match);
        waitFor(PinyinPlanetRouterFragment.class);
        waitForTexts("x0", "未解锁");
        screenshot("pinyin_router");
        click(R.id.rv_airuida);
        run(2000);
        // Both right: the play counts toward the planet (1 of 3) and earns 3 stars.
        press("A. mā ma");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press("B. 八");
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(PinyinPlanetResultFragment.class);
        run(500);
        screenshot("pinyin_result");
        assertContains(texts(top().getView()), "完成挑战!", "正确数(道):2", "1/3", "x 3");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(PinyinPlanetRouterFragment.class);
        waitForTexts("x3", " x3 | 1/3");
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
