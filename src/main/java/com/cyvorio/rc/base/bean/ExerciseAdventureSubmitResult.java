package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseAdventureSubmitResult extends BaseObject implements Serializable {

    public boolean right;
    public int awardTime;

    public String rawJson;

    @Override
    public void parse(JSONObject jSONObj) {
        super.parse(jSONObj);
        // Keeps the whole response as text; jSONObj must be non-null. A missing "data" leaves
        // right false and awardTime 0.
        rawJson = jSONObj.toString();
        JSONObject data = jSONObj.optJSONObject("data");

        if(data != null) {
            awardTime = data.optInt("awardTime");
            right = data.optBoolean("isRight");
        }
    }
}
