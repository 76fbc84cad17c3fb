package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * How many homeworks the teachers urged the student to hand in.
 */
public class OnlineUrgeHomeworkNumber extends BaseObject {

    public int count;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        count = data != null ? data.optInt("count") : jsonObject.optInt("count");
    }
}
