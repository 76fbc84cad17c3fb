package com.cyvorio.rc.commons.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result of an English exam, sent as that of any exam; its questions are English ones, as the
 * English result's list (EnExamResultOverviewAdapter) shows them.
 */
public class EnExamResultInfo extends ExamResultInfo {

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("questionList");
        questionList.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            questionList.add(new EnQuestionInfo(list.optJSONObject(i)));
        }
    }
}
