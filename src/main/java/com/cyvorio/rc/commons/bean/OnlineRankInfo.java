package com.cyvorio.rc.commons.bean;

public class OnlineRankInfo {
    public static class RankUserInfo {
    }
}
