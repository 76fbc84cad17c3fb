package com.cyvorio.enmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The homework the server made for a match level, to be played next.
 */
public class EnMatchHomeworkId extends BaseObject {

    public long homeworkId;
    public String extraParam;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            homeworkId = data.optLong("homeworkId");
            extraParam = data.optString("extraParam");
        }
    }
}
