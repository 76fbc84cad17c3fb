/*
 * Adds builders for the poetry match's national and class ranking URLs to the inherited ones. Each
 * joins the API host for hostConfig, a path, getUmengService's output and a matchId parameter.
 */
package com.cyvorio.chmodule.utils;

import com.cyvorio.rc.base.utils.OnlineServices;

/**
 * URL builders of the Chinese module: the app's builders and the poetry match's rankings.
 */
public class ChOnlineServices extends OnlineServices {

    public static String getPoetryNationRankUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/nation-rank");
        sb.append(getUmengService());
        // The id is appended as given, without encoding; a null id becomes the text "null".
        sb.append("&matchId=" + matchId);
        return sb.toString();
    }

    public static String getPoetryClassRankUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/class-rank");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        return sb.toString();
    }
}
