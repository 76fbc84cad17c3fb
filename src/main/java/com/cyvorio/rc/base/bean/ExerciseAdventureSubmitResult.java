package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseAdventureSubmitResult extends BaseObject implements Serializable {

    public boolean right;
    public int awardTime;

    public String rawJson;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Keeps the whole response as text; jsonObject must be non-null. A missing "data" leaves
        // right false and awardTime 0.
        rawJson = jsonObject.toString();
        JSONObject data = jsonObject.optJSONObject("data");

        if(data != null) {
            awardTime = data.optInt("awardTime");
            right = data.optBoolean("isRight");
        }
    }
}
