/*
 * Reads a check-in response from "data": a show flag that is true only when isShow is 1, plus the
 * punch count and day kept as strings.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlinePunchInfo extends BaseObject {

    public String punchDay;
    public String punchNum;
    public boolean isShow;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // With no "data" object the fields keep their earlier values.
        if (data == null) {
            return;
        }
        this.isShow = (data.optInt("isShow") == 1);
        this.punchNum = data.optString("punchNum");
        this.punchDay = data.optString("punchDay");
    }
}
