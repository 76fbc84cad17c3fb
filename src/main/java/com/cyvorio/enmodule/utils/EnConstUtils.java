/*
 * Adds to the shared constants two fixed lists of audio addresses, one for phonics prompts and one
 * for dictation.
 */
package com.cyvorio.enmodule.utils;

import com.cyvorio.rc.commons.xutils.ConstUtils;

public class EnConstUtils extends ConstUtils {

    /**
     * The trailing comments number the entries from 1, but Java indexes from 0, so the entry
     * marked 10 (answer wrong) is at index 9. Inserting an entry shifts every later index. The
     * array reference is final, but its elements can still be replaced.
     */
    public static final String phonicsGuideAudioUrls[] = {
            "https://media.example/ss/enAudio/phonics_word_guide_audio.mp3",//1：单词指引音
            "https://media.example/ss/enAudio/phonics_repeat_guide_audio.mp3",//2：跟读指引音
            "https://media.example/ss/enAudio/phonics_alphabet_combination_guide_audio.mp3",//3：字母组合指引音
            "https://media.example/ss/enAudio/phonics_look_sort_word_guide_audio.mp3",//4：看词排序指引音
            "https://media.example/ss/enAudio/phonics_listen_sort_word_guide_audio.mp3",//5：听音排序指引音
            "https://media.example/ss/enAudio/phonics_two_selection_one_guide_audio.mp3",//6：二选一指引音
            "https://media.example/ss/enAudio/phonics_three_selection_one_guide_audio.mp3",//7：三选一指引音
            "https://media.example/ss/enAudio/phonics_four_selection_two_guide_audio.mp3",//8：四选二指引音
            "https://media.example/ss/enAudio/phonics_right_audio.mp3",//9：回答正确
            "https://media.example/ss/enAudio/phonics_wrong_audio.mp3"};//10：回答错误
    /**
     * Holds three entries; like the array above, only the reference is final and the elements can
     * be reassigned.
     */
    public static final String dictationAudioUrls[] = {
            "https://media.example/ss/enAudio/dictation.mp3",
            "https://media.example/ss/enAudio/dictation-online.mp3",
            "https://media.example/ss/enAudio/next.mp3",
    };
}
