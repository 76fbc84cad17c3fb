package com.cyvorio.rc.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A poem of a reading question, read from the question's content JSON.
 */
public class OnlinePoetryInfo {

    public String title;
    public String author;
    public String content;

    public void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            author = object.optString("author");
            content = object.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
