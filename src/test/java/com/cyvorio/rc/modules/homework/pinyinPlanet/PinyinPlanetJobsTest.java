package com.cyvorio.rc.modules.homework.pinyinPlanet;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.urge.UrgeHomeworkFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/**
 * The pinyin planet from the teachers' urges, against the stand-in server with 韩梅梅 signed in:
 * its urged row opens the sign-up (with the match's time), the sign-up the router, and the first planet's challenge
 * played shows its result and counts on the router; the third counted play lights the planet and
 * opens the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinPlanetJobsTest extends JobTestSupport {

    @Test
    public void urgedPinyinPlanetSignsUpAndPlaysAPlanetToItsResult() throws Exception {
        openRouter();
        click(R.id.rv_airuida);
        // Both right: the play counts toward the planet (1 of 3) and earns 3 stars.
        play("A. mā ma", "B. 八");
        assertContains(texts(top().getView()), "完成挑战!", "正确数(道):2", "1/3", "x 3");
        // each count beside its label, 再次挑战 on a button's ground
        assertContains(texts(top().getView()), "今日最佳|x 3|", "答对|2|", "答错|0|", "用时|");
        View retry = find(com.cyvorio.enmodule.R.id.tv_goto_homework);
        assertTrue("再次挑战".contentEquals(((TextView) retry).getText()) && retry.getBackground() != null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(PinyinPlanetRouterFragment.class);
        waitForTexts("x3", " x3 | 1/3");
    }

    @Test
    public void thirdCountedPlayLightsThePlanetAndOpensTheNextOne() throws Exception {
        openRouter();
        click(R.id.rv_qimeila);
        waitForToast("点亮上一个星球才能解锁哦");
        click(R.id.rv_airuida);
        // One wrong answer does not count; retried from the result page, two right plays do not
        // light the planet yet, the third does.
        play("A. mā ma", "A. 爸");
        assertContains(texts(top().getView()), "再接再厉!", "0/3");
        for (String shown : new String[]{"1/3", "2/3"}) {
            click(com.cyvorio.enmodule.R.id.tv_goto_homework);
            play("A. mā ma", "B. 八");
            assertContains(texts(top().getView()), "完成挑战!", shown);
        }
        click(com.cyvorio.enmodule.R.id.tv_goto_homework);
        play("A. mā ma", "B. 八");
        assertContains(texts(top().getView()), "恭喜！开启下一星球！", "挑战下一星球");
        click(com.cyvorio.enmodule.R.id.tv_goto_homework);
        waitForTexts("“天空”的拼音是？");
    }

    /** Signs 韩梅梅 in and opens the pinyin planet from the urge banner; signs up on the way. */
    private void openRouter() throws Exception {
        signIn("13800000002");
        View banner = homeworkHeader().findViewById(R.id.urge_number_layout);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        waitFor(UrgeHomeworkFragment.class);
        waitForTexts("拼音星球");
        ListView list = find(top().getView(), ListView.class);
        tapItem(list, 0);
        waitFor(PinyinPlanetSignUpFragment.class);
        waitForTexts("\"拼音星球\"");
        // the match's time, as the urged row gives it
        long matchTime = seed().getJSONArray("pinyinMatches").getJSONObject(0).getLong("matchTime");
        assertShown(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(matchTime * 1000)));
        find(top().getView(), EditText.class).setText("韩梅梅");
        click(R.id.id_start_nine_match);
        waitFor(PinyinPlanetRouterFragment.class);
        waitForTexts("x0", "未解锁");
    }

    /** Plays the first planet's two questions with the answers and waits for the result page. */
    private void play(String first, String second) throws Exception {
        run(2000);
        press(first);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        press(second);
        ShadowChoreographer.setPaused(true);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(PinyinPlanetResultFragment.class);
        run(500);
    }
}
