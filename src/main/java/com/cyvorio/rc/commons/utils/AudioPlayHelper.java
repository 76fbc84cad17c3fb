/*
 * Plays, stops or pauses background audio by looking up the AudioServiceGraded registered as
 * "srv_bg_audio_graded" on the application context on each call and forwarding the call to it.
 */
package com.cyvorio.rc.commons.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class AudioPlayHelper {

    /**
     * 播放声音
     *
     * @param audioUrl      要播放的音频URL
     * @param loop          是否循环播放
     */
    public static void playAudio(String audioUrl, String currentUrlKey, boolean loop) {
        // When the lookup returns null, the call does nothing and reports no error.
        AudioServiceGraded audioPlayer = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (audioPlayer != null) {
            // currentUrlKey is handed to the service unchanged.
            audioPlayer.play(audioUrl, currentUrlKey, loop);
        }
    }

    /**
     * 停止播放声音
     */
    public static void stopAudio() {
        AudioServiceGraded audioPlayer = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * 暂停播放声音
     */
    public static void pauseAudio() {
        AudioServiceGraded audioPlayer = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }
}
