/*
 * Plain holder for one exam's title, times, length and question count, filled from a JSON object
 * by the second constructor.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

/**
 * 数据封装
 */
public class Exam {
    public String title;
    public String examTime;
    public String examExpireTime;
    public long duration;
    /**
     * 题目数量
     */
    public int questionNum;


    public Exam() {
    }

    public Exam(JSONObject data) {
        // A null object leaves every field at its default, and absent keys give "" or 0.
        if (data != null) {
            title = data.optString("title");
            examTime = data.optString("examTime");
            examExpireTime = data.optString("examExpireTime");
            duration = data.optLong("duration");
            questionNum = data.optInt("questionNum");

        }

    }

}
