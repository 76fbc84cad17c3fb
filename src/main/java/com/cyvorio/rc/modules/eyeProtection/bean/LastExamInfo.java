/*
 * Parses a last-exam reply: after the base parse, exam start, end and duration come from the
 * nested "data" object, and all three stay 0 when "data" is missing.
 */
package com.cyvorio.rc.modules.eyeProtection.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 最后一次评测信息
 */
public class LastExamInfo extends BaseObject {
    public long examTime;
    public long examEndTime;
    public long duration;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsData = json.optJSONObject("data");
        if (jsData != null) {
            examTime = jsData.optInt("examTime");
            examEndTime = jsData.optInt("examEndTime");
            duration = jsData.optInt("duration");
        }
    }
}
