package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.utils.OnlineServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each answer form through the homework play screen as the app opens it
 * (UIFragmentHelper.startHomeworkPlayWithType), with the questions of the stand-in server: the
 * first question is answered right, the second wrong, and the stand-in scores the answers the
 * screen submits ([{"blankId", "content"}] each).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest extends JobTestSupport {

    private String homeworkId;

    @Before
    public void signInTheStudent() throws Exception {
        pointServicesAt(server);
        activity = signInThroughLoginService();
    }

    /** Opens the homework's play screen from a screen of the app, as the homework list does. */
    private View play(String homeworkId) throws Exception {
        HostFragment host = showHost();
        host.getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, 0, "params_from_homework", 0, "", null);
        // Under a question's guide it stays hidden: then it is taken as it is.
        waitUntil(() -> activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next) != null
                && activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).isShown());
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        assertNotNull(next);
        return next;
    }

    /** Next on each question; on the last one the screen submits. Returns the stand-in's scores. */
    private JSONArray next(View nextButton, boolean last) throws Exception {
        nextButton.performClick();
        run(100);
        if (!last) {
            return null;
        }
        return waitForSubmittedAnswers(OnlineServices.getMathAnswerUrl(homeworkId, "")).getJSONArray("list");
    }

    private static void assertScored(JSONArray list, int index, String sentContent, int isRight) throws Exception {
        JSONObject question = list.getJSONObject(index);
        assertEquals(sentContent, contents(question.getString("answer")));
        assertEquals(isRight, question.getInt("isRight"));
    }

    private static String contents(String answer) throws Exception {
        JSONArray blanks = new JSONArray(answer);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < blanks.length(); i++) {
            text.append(i == 0 ? "" : ",").append(blanks.getJSONObject(i).getString("content"));
        }
        return text.toString();
    }

    @Test
    public void choiceSendsThePickedLetter() throws Exception {
        homeworkId = "9003";
        View nextButton = play(homeworkId);
        // 下面哪个数最大？ a first pick is replaced by the last
        press("A. 49");
        press("B. 94");
        next(nextButton, false);
        // 下面哪个数最小？
        press("C. 59");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "B", 1);
        assertScored(scored, 1, "C", 0);
    }

    @Test
    public void fillInTakesWholeWordsFromTheWordKeys() throws Exception {
        homeworkId = "9004";
        View nextButton = play(homeworkId);
        // the first word question brings its guide up: tapped through, picture by picture
        for (int i = 0; i < 4; i++) {
            findShown(activity.getWindow().getDecorView(), com.cyvorio.chmodule.R.id.id_guide_pic).performClick();
            run(100);
        }
        // 春天来了，__开了。 a word key takes the blank's place
        press("雪花");
        press("桃花");
        next(nextButton, false);
        // 冬天到了，__飘飘。
        press("桃花");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "桃花", 1);
        assertScored(scored, 1, "桃花", 0);
    }

    @Test
    public void keyboardInputIsTypedIntoEachBlank() throws Exception {
        homeworkId = "9005";
        View nextButton = play(homeworkId);
        // 23 + 45 = __，37 + 18 = __ : next moves to the second blank first
        press("6");
        press("9");
        press("删除");
        press("8");
        next(nextButton, false);
        press("5");
        press("5");
        next(nextButton, false);
        // 56 + 27 = __ : one blank wrong
        press("8");
        press("4");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "68,55", 1);
        assertScored(scored, 1, "84", 0);
    }
}
