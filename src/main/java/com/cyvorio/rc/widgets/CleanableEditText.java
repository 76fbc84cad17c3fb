package com.cyvorio.rc.widgets;

public class CleanableEditText {
    public static class UserNameLoginFilter {
    }
}
