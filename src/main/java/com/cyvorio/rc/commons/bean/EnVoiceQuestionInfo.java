package com.cyvorio.rc.commons.bean;

public class EnVoiceQuestionInfo {
    public static class EnVoiceInfo {
    }
}
