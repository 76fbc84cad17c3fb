package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * description:开始考试，界面展示时的相关数据
 */
public class ExamTimeInfo extends BaseObject {
    /**
     * 考试时间
     */
    public String examTime;

    /**
     * 考试时长
     */
    public int examDuration;

    /**
     * jsonObject must be non-null; a missing "data" object leaves examTime null and examDuration 0.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            examTime = data.optString("examTime");
            examDuration = data.optInt("examDuration");
        }
    }
}
