package com.cyvorio.rc.commons.bean;

public class OnlineAdInfo {
    public static class PopwindowBean {
    }
}
