package com.cyvorio.rc.modules.homework.susuan;

import android.view.View;
import android.widget.EditText;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The homework list's special rows against the stand-in server, the seed's first student signed
 * in: the nine match (signed up with a name, played, its result and the tries left).
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialsJobsTest extends JobTestSupport {

    @Test
    public void nineMatchSignedUpAndPlayedShowsItsResultAndTheTriesLeft() throws Exception {
        signIn();
        openHomework("速算比赛");
        waitFor(NineMatchSignUpFragment.class);
        this.<EditText>find(com.cyvorio.chmodule.R.id.id_name_et).setText("李雷");
        click(R.id.id_start_nine_match);
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // 25 + 17 right, 9 × 6 wrong.
        press("4");
        press("2");
        next.performClick();
        run(1000);
        press("5");
        press("5");
        // frames at their own times: the result's falling pictures never stop
        ShadowChoreographer.setPaused(true);
        next.performClick();
        waitFor(NineMatchResultFragment.class);
        waitForTexts("50%");
        assertContains(texts(top().getView()), "比赛结果", "50%", "今日剩余2次机会", "再次挑战");
    }
}
