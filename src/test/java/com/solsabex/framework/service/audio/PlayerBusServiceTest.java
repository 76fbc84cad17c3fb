/*
 * Plays a small WAV file through the app's player bus service and records each status the bus
 * reports. The file is written to the cache dir and registered with ShadowMediaPlayer as 100 ms
 * long with no preparation delay, since the shadow player does not decode files. The test plays,
 * pauses and resumes, then advances the main looper past the end and expects preparing, playing,
 * paused, playing, completed in that order, with the last report naming the song played.
 */
package com.solsabex.framework.service.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PlayerBusServiceTest {

    /** A 0.1 s silent mono 8 kHz 8-bit WAV file. */
    private static File writeWav(File file) throws Exception {
        // 800 one-byte samples at 8000 per second give 0.1 s of sound and 800 data bytes after the
        // 44-byte header.
        int samples = 800;
        byte[] b = new byte[44 + samples];
        System.arraycopy("RIFF".getBytes("US-ASCII"), 0, b, 0, 4);
        // RIFF chunk size is the file length minus the 8 bytes of "RIFF" and this field: 44 + 800
        // - 8 = 836.
        le(b, 4, 36 + samples, 4);
        System.arraycopy("WAVEfmt ".getBytes("US-ASCII"), 0, b, 8, 8);
        // Size of the fmt chunk body for plain PCM.
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);        // PCM
        le(b, 22, 1, 2);        // mono
        le(b, 24, 8000, 4);     // sample rate
        // Byte rate is 8000 samples/s x 1 channel x 1 byte = 8000.
        le(b, 28, 8000, 4);     // byte rate
        le(b, 32, 1, 2);        // block align
        le(b, 34, 8, 2);        // bits per sample
        System.arraycopy("data".getBytes("US-ASCII"), 0, b, 36, 4);
        le(b, 40, samples, 4);
        // 8-bit WAV samples are unsigned, so 0x80 is the midpoint, which is silence.
        Arrays.fill(b, 44, b.length, (byte) 0x80);
        FileOutputStream out = new FileOutputStream(file);
        out.write(b);
        out.close();
        return file;
    }

    /**
     * Writes the low n bytes of value little-endian; for example 836 with n = 4 gives 0x44, 0x03,
     * 0x00, 0x00.
     */
    private static void le(byte[] b, int at, int value, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    @Test
    public void playsLocalFileAndReportsItsStatus() throws Exception {
        File wav = writeWav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "beep.wav"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(100, 0));

        PlayerBusService bus = (PlayerBusService) RuntimeEnvironment.getApplication().getSystemService("player_bus");
        final List<Integer> statuses = new ArrayList<Integer>();
        final List<Song> songs = new ArrayList<Song>();
        bus.getPlayStatusObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onStatusChange(Song song, int status) {
                songs.add(song);
                statuses.add(status);
            }
        });

        Song song = new Song(false, "", wav.getAbsolutePath());
        bus.play(song);
        // Runs what the play call posted to the main looper before pause is called.
        shadowOf(Looper.getMainLooper()).idle();
        bus.pause();
        bus.resume();
        // 200 ms is past the 100 ms duration registered above, so playback reaches its end and the
        // completed status is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(Arrays.asList(StatusCode.STATUS_PREPARING, StatusCode.STATUS_PLAYING,
                StatusCode.STATUS_PAUSED, StatusCode.STATUS_PLAYING, StatusCode.STATUS_COMPLETED), statuses);
        // Only the last report is checked for the song, so the earlier ones could name other
        // objects without failing the test.
        assertEquals(song, songs.get(songs.size() - 1));
    }
}
