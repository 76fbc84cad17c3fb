/*
 * Reads the outcome of a submitted answer set from the data object of a response, including an
 * optional list of per-question Analysis entries. parse overwrites the scalar fields only when
 * data is present; otherwise they keep their earlier values.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineScienceResultInfo extends BaseObject implements Serializable {

    public boolean passed = false;
    public int questionType;
    public int spendTime;
    public int rewardType;
    public int rewardCount;
    public int analysisType;
    public String audioUrl;
    public List<Analysis> analysisList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // Only 1 (or a string that parses to 1) counts as passed. 0, 2 or a missing key all
            // give false.
            passed = data.optInt("passed") == 1;
            questionType = data.optInt("questionType");
            spendTime = data.optInt("spendTime");
            rewardType = data.optInt("rewardType");
            rewardCount = data.optInt("rewardCount");
            analysisType = data.optInt("analysisType");
            audioUrl = data.optString("audioUrl");

            // analysisList stays null when the key is absent. It becomes an empty list when the
            // key is present but its value is not an array.
            if (data.has("analysisList")) {
                analysisList = new ArrayList<>();
                JSONArray analysis = data.optJSONArray("analysisList");
                for (int i = 0; analysis != null && i < analysis.length(); i++) {
                    Analysis list = new Analysis(analysis.optJSONObject(i));
                    analysisList.add(list);
                }
            }
        }
    }

    /**
     * This is an inner, non-static class, so each instance is created within the enclosing result
     * object and holds a reference to it. Serializing an Analysis therefore also serializes that
     * result.
     */
    public class Analysis implements Serializable {

        public String questionId;
        public int analysisType;
        public int isRight;
        public String audioUrl;

        public Analysis(JSONObject jsonObject) {

            questionId = jsonObject.optString("questionId");
            analysisType = jsonObject.optInt("analysisType");
            isRight = jsonObject.optInt("isRight");
            audioUrl = jsonObject.optString("audioUrl");

        }

    }

}
