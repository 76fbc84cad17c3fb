package com.cyvorio.rc.commons.bean;

public class EnQuestionInfo {
    public static class UserInfo {
    }
}
