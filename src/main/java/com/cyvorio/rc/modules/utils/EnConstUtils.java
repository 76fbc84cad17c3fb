package com.cyvorio.rc.modules.utils;

/**
 * 英语常量管理类
 */
public class EnConstUtils {

    /**
     * 音标音频相关资源路径
     */
    public static final String[] phonicsGuideAudioUrls = {
            "https://media.example/ss/enAudio/phonics_word_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_repeat_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_alphabet_combination_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_look_sort_word_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_listen_sort_word_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_two_selection_one_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_three_selection_one_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_four_selection_two_guide_audio.mp3",
            "https://media.example/ss/enAudio/phonics_right_audio.mp3",
            "https://media.example/ss/enAudio/phonics_wrong_audio.mp3"
    };

    /**
     * 听写音频数组
     */
    public final static String[] dictationAudioUrls = {
            "https://media.example/ss/enAudio/dictation.mp3",
            "https://media.example/ss/enAudio/dictation-online.mp3",
            "https://media.example/ss/enAudio/next.mp3",
    };
}
