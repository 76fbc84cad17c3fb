/*
 * Turns the analysis array of a response into a list of strings, one per element, in order.
 * analysis stays null when the key is missing or its value is not an array; an empty array gives
 * an empty list.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷题解析
 */

public class OnlineGMCAnalysisInfo extends BaseObject {

    public List<String> analysis;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (!jsonObject.has("analysis")) {
            return;
        }
        JSONArray array = jsonObject.optJSONArray("analysis");
        if (array == null) {
            return;
        }
        analysis = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            analysis.add(array.optString(i));
        }

    }
}
