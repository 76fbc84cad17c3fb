/*
 * Keeps the position, video links and teacher details of one large-picture question, all copied
 * from a JSON object in the constructor.
 */
package com.cyvorio.rc.base.bean.question;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 大图题所使用的题目信息
 */
public class CardQuestionInfo implements Serializable {
    public int index;

    public String videoUrl;
    public String videoImg;

    public String teacherName;
    public String teacherImg;
    public String teacherId;

    public CardQuestionInfo(JSONObject jsonObject) {
        // The 1-based "order" becomes a 0-based index: order 3 gives 2, and a missing key defaults
        // to 1 and gives 0.
        index = jsonObject.optInt("order", 1) - 1;
        videoUrl = jsonObject.optString("videoUrl");
        videoImg = jsonObject.optString("videoImg");
        teacherName = jsonObject.optString("teacherName");
        teacherImg = jsonObject.optString("teacherImg");
        teacherId = jsonObject.optString("teacherId");
    }
}
