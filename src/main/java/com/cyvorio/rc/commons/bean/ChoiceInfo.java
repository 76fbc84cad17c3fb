package com.cyvorio.rc.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One option of a choice question: its letter (option) and its text (content). An option given as plain text ("A. 49") is split at its first dot.
 */
public class ChoiceInfo implements Serializable {

    public String option;
    public String content;

    public ChoiceInfo() {
    }

    public ChoiceInfo(Object json, int index) {
        String letter = String.valueOf((char) ('A' + index));
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            option = object.optString("option", letter);
            content = object.optString("content");
        } else {
            String text = json == null ? "" : json.toString();
            int dot = text.indexOf('.');
            if (dot > 0 && dot <= 2) {
                option = text.substring(0, dot).trim();
                content = text.substring(dot + 1).trim();
            } else {
                option = letter;
                content = text;
            }
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("option", option);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
