package com.cyvorio.chmodule;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A read-aloud question (type 4) of a Chinese homework, from MainActivity: the voice keyboard
 * records the student reading the line, the stand-in's engine scores the recording and the
 * question shows the score; handed in, the reading is judged right by that score. A silent
 * microphone gets the tip that tells why.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobTest extends JobTestSupport {

    @Test
    public void lineReadAloudIsScoredAndTheScoreShown() throws Exception {
        // The microphone hears a voice (a 440 Hz tone) for 0.6 s, then silence, as long as it records.
        final int[] samples = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, samples[0]++) {
                    short sample = samples[0] < 9600 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * samples[0] / 16000)) : 0;
                    audio[i] = (byte) sample;
                    audio[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        signIn("13800000011");
        // the student has let the app use the microphone
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openHomework("朗读古诗");
        press("开始答题");
        waitUntil(() -> findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start) != null);
        // the line's ▷ stands beside 回放, not over it
        Rect play = new Rect();
        Rect replay = new Rect();
        findShown(activity.getWindow().getDecorView(), R.id.wpv_key_board_play_audio).getGlobalVisibleRect(play);
        findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start_replay).getGlobalVisibleRect(replay);
        assertFalse(play + " over 回放 " + replay, Rect.intersects(play, replay));
        findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start).performClick();
        waitUntil(() -> findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_recording_stop) != null);
        // one second recorded: the first three of the five characters voiced, the last two silent
        waitUntil(() -> samples[0] >= 16000);
        findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_recording_stop).performClick();
        // the keyboard is back at its start, the score and its word under the line
        View score = waitFor("60分  读得不错，再试一次会更好！");
        assertNotNull(findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start));
        // drawn readable: not under the keyboard's ground and its record button
        Rect line = new Rect();
        Rect keyboard = new Rect();
        score.getGlobalVisibleRect(line);
        find(activity.getWindow().getDecorView(), VoiceKeyBoard.class).getGlobalVisibleRect(keyboard);
        assertFalse(line + " under the keyboard " + keyboard, Rect.intersects(line, keyboard));
        // handed in, the reading is right by its score of 60; its class's teacher signs the comment
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        assertShown("1 |/ 1 道正确", "刘强老师评语");
    }

    @Test
    public void silentReadingShowsTheTipWithItsMessage() throws Exception {
        // the microphone gives nothing but zeros
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(audio, offset, offset + size, (byte) 0);
                return size;
            }
        });
        signIn("13800000011");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openHomework("朗读古诗");
        press("开始答题");
        waitUntil(() -> findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start) != null);
        findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start).performClick();
        // the tip tells why above its button
        waitFor("抱歉，录音好像出了点问题，请重新录音[-1001]");
        // its button takes the keyboard back to its start
        press("我知道了");
        waitUntil(() -> findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start) != null);
        assertNotNull(findShown(activity.getWindow().getDecorView(), R.id.iv_keyboard_vox_start));
    }
}
