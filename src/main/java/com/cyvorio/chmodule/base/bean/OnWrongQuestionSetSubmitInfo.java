/*
 * Reads a submit response's data object into the question ids, the accuracy text and the counts,
 * after the base class parses the envelope; without a data object the fields keep their defaults.
 */
package com.cyvorio.chmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The result of handing in questions of the wrong-question set: which questions, how many were
 * right, and the accuracy.
 */
public class OnWrongQuestionSetSubmitInfo extends BaseObject {

    public ArrayList<String> questionIdList = new ArrayList<String>();
    public String accuracy;
    public int allCount;
    public int rightCount;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray ids = data.optJSONArray("questionIdList");
        // A missing array adds nothing; ids are appended to the existing list, so parsing twice
        // accumulates them.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            questionIdList.add(ids.optString(i));
        }
        accuracy = data.optString("accuracy");
        allCount = data.optInt("allCount");
        rightCount = data.optInt("rightCount");
    }
}
