package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

/**
 * A line of an English role-read or reading question: its texts, who reads it, the recording
 * and its score.
 */
public class EnVoiceQuestionInfo implements Serializable {

    /** The text of the line. */
    public static class EnVoiceInfo implements Serializable {
        public String content;
        public String englishText;
        public String chineseText;
    }

    public String questionId;
    public EnVoiceInfo voiceInfo;
    public EnQuestionInfo.UserInfo userInfo;
    public String nickname;
    public String audioUrl;
    public String recordPath;
    public String wordScores;
    public int score;
    public boolean isSelf;
    public boolean isActive;
}
