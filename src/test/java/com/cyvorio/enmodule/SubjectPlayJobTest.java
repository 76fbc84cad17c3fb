package com.cyvorio.enmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A subject's homework played as the app opens it (UIFragmentHelper.startHomeworkPlayWithType,
 * which hands an English or Chinese homework to its module through the module manager) against
 * the stand-in server, signed in as a student of the homework's class.
 */
public abstract class SubjectPlayJobTest extends JobTestSupport {

    @Before
    public void signInTheStudent() throws Exception {
        pointServicesAt(server);
        activity = signInThroughLoginService();
    }

    /**
     * Opens the homework, picks the option in the player's choice view and hands the homework in;
     * returns the stand-in's scores, once the play host has closed with its result.
     */
    protected JSONObject pickAndHandIn(String homeworkId, int subject, String option, String answerListUrl) throws Exception {
        HostFragment host = showHost();
        final BaseObject[] closed = new BaseObject[1];
        host.getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, subject, "params_from_homework", 0, "", new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                closed[0] = result;
            }
        });
        press(option);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        JSONObject scored = waitForSubmittedAnswers(answerListUrl);
        // with no result screen for a homework, the play host closes and hands the result on
        waitUntil(() -> closed[0] != null);
        assertNotNull(closed[0]);
        assertNull(findText(activity.getWindow().getDecorView(), option));
        return scored;
    }

    /** The stand-in's scores of a homework of one question: the letter sent, right, full marks. */
    protected static void assertScoredRight(JSONObject scored, String letter) throws Exception {
        JSONObject question = scored.getJSONArray("list").getJSONObject(0);
        assertEquals(letter, new JSONArray(question.getString("answer")).getJSONObject(0).getString("content"));
        assertEquals(1, question.getInt("isRight"));
        assertEquals(100, scored.getInt("score"));
    }

    /**
     * Dubs the line shown in the window, the microphone hearing a voice (a 440 Hz tone) as long as
     * it records, and hands the dubbing in once the engine scored it full marks.
     */
    public static void dubTheLine(View window) throws Exception {
        assertEquals(100, dubTheLine(window, false));
    }

    /**
     * Dubs the line shown in the window, the voice heard all along, or when halfVoiced only for its
     * first 0.4 s (of a second's recording in 0.2 s packets, the first half of the words: about
     * 50), and hands the dubbing in once the engine scored it; the score shown.
     */
    public static int dubTheLine(View window, boolean halfVoiced) throws Exception {
        int score = recordTheLine(window, halfVoiced);
        clickText(window, "提交");
        return score;
    }

    /** Dubs the line as {@link #dubTheLine(View, boolean)} does, up to the score shown, not handed in yet. */
    public static int recordTheLine(View window, boolean halfVoiced) throws Exception {
        final int[] samples = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, samples[0]++) {
                    short sample = halfVoiced && samples[0] >= 6400 ? 0 : (short) (8000 * Math.sin(2 * Math.PI * 440 * samples[0] / 16000));
                    audio[i] = (byte) sample;
                    audio[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        clickText(window, "开始配音");
        assertNotNull(waitForValue(() -> findText(window, "配音完成")));
        // the recording ends after a second
        waitUntil(() -> samples[0] >= 16000);
        clickText(window, "配音完成");
        String score = waitForValue(() -> {
            java.util.regex.Matcher shown = java.util.regex.Pattern.compile("得分 (\\d+)").matcher(texts(window));
            return shown.find() ? shown.group(1) : null;
        }, 20000);
        assertNotNull(score);
        return Integer.parseInt(score);
    }
}
