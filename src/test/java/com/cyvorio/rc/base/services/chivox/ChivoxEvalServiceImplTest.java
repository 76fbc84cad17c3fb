package com.cyvorio.rc.base.services.chivox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.modules.utils.BoxServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The voice-evaluation service ("vox_eval_srv", as BoxServiceManager registers it) records a
 * reading through the oral-evaluation SDK and has it scored, set up as the voice keyboard does it.
 * The microphone hears one second of a generated 16 kHz tone, then the student stops. The SDK's
 * scoring engines can't be had: its built-in online host (the app sets no other) is never reached,
 * and the app's text (JSON) rules the offline engine out, so the caller's listener gets the SDK's
 * network error (-7), and the recording is kept under the given key.
 */
@RunWith(RobolectricTestRunner.class)
public class ChivoxEvalServiceImplTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Lets the SDK's thread work for up to millis, moving the looper clock (which its delayed
     * ticks and timeouts run on) along with real time, until done counts down.
     */
    private static boolean run(CountDownLatch done, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            if (done != null && done.await(50, TimeUnit.MILLISECONDS)) {
                return true;
            }
            if (done == null) {
                Thread.sleep(50);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        return false;
    }

    @Test
    public void aRecordingThatNoEngineCanScoreEndsInTheSdkError() throws Exception {
        final ByteBuffer voice = ByteBuffer.allocate(16000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16000; i++) {
            voice.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        voice.flip();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, voice.remaining());
                voice.get(data, offset, n);
                return size;
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        new BoxServiceManager().initServices();
        VoxEvalService service = (VoxEvalService) app.getSystemService("vox_eval_srv");
        service.init(app);
        service.setVolume(2);
        service.setUserId("q1_record");

        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        final int[] error = {0};
        service.startEvalText(app, VoxEvalService.VoxType.en_sent_score, 0, "good morning",
                new VoxEvalRecordListener() {
                    @Override
                    public void onRecordStart() {
                        started.countDown();
                    }

                    @Override
                    public void onRecordResult(int status, boolean finish, String msg, VoxResult result) {
                        ended.countDown();
                    }

                    @Override
                    public void onRecordError(int errorCode) {
                        error[0] = errorCode;
                        ended.countDown();
                    }
                });
        assertTrue(run(started, 5000));
        run(null, 1000);
        service.stop();
        assertTrue(run(ended, 20000));
        assertEquals(-7, error[0]);
        byte[] recorded = Files.readAllBytes(Paths.get(FileUtils.getRecordFilePath(app, "q1_record")));
        assertTrue(recorded.length >= voice.capacity());
        assertArrayEquals(voice.array(), Arrays.copyOf(recorded, voice.capacity()));
    }
}
