package com.cyvorio.rc.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new word to preview, read from its question's JSON: the word, its audio and the user's answer.
 */
public class PreviewNewWordInfo {

    public String word;
    public String audioUrl;
    public String userAnswer;

    public void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            word = object.optString("word");
            audioUrl = object.optString("audioUrl");
            userAnswer = object.optString("userAnswer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
