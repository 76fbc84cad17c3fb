package com.cyvorio.rc.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A question type of a homework and how many of its questions are of it.
 */
public class QuestionTypeInfo implements Serializable {

    public String name;

    public int count;

    public QuestionTypeInfo(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        count = jsonObject.optInt("count");
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
