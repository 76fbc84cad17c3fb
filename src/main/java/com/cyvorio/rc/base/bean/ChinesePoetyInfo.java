/*
 * Turns a poem JSON object into an ordered list of text and audio pairs: the title first, then the
 * author, then each verse in order. Both constructors run the same parse; the String one first
 * parses the text into a JSON object.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChinesePoetyInfo {
    public List<ChinesePoetyBean> poetyList;
    public String json;
    public String coverUrl;
    /**
     * Parses an already built JSON object.
     */
    public ChinesePoetyInfo(JSONObject json) {
        parseJson(json);
    }
    /**
     * On malformed JSON the error is only printed, and poetyList and coverUrl stay null.
     */
    public ChinesePoetyInfo(String jsonContent) {
        try {
            JSONObject json = new JSONObject(jsonContent);
            parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parseJson(JSONObject jsonObject) {

        // poetyList is recreated on each parse, so it is empty rather than null when chinese_read is
        // missing.
        poetyList = new ArrayList<ChinesePoetyBean>();
        // json holds the string at key jsonObject, or an empty string when that key is absent.
        json = jsonObject.optString("jsonObject");
        if (jsonObject.has("chinese_read")) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("chinese_read");
            // The title and author are added before the verses, so the list follows reading order.
            JSONObject titleObject = jsonObject1.optJSONObject("title");
            addPart(titleObject);
            addPart(jsonObject1.optJSONObject("author"));
            JSONArray jsonArray = jsonObject1.optJSONArray("verses");
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject versesObject = jsonArray.optJSONObject(i);
                    addPart(versesObject);
                }
            }
            // coverUrl is only set when chinese_read exists; otherwise it stays null.
            coverUrl = jsonObject1.optString("background_img");
        }
    }

    /**
     * Adds a part only when both text and audio are non-empty. A null object, or a part missing
     * either value, is skipped, so the list can have fewer entries than the source.
     */
    private void addPart(JSONObject jsonObject) {
        if (jsonObject != null) {
            String text = jsonObject.optString("text");
            String audio = jsonObject.optString("audio");
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(audio)) {
                ChinesePoetyBean renderBean = new ChinesePoetyBean(text, audio);
                poetyList.add(renderBean);
            }
        }
    }
}
