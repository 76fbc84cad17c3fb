package com.cyvorio.rc.commons.bean;

public class OnlinePreloadQuestionInfo {
    public static class PreloadQuestionInfo {
    }
}
