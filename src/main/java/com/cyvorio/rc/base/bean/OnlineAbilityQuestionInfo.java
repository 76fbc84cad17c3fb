/*
 * Reads an ability question set from the reply's data object: its homework id, its match time and
 * the questions in questionList. When data is present, questions is always a new list, empty if
 * the array is missing, and entries that are not objects are skipped. When data is absent, every
 * field keeps its earlier value.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAbilityQuestionInfo extends BaseObject implements Serializable {
    public String homeworkId;

    public int matchTime;

    public List<QuestionInfo> questions;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            homeworkId = dataJson.optString("homeworkId");
            matchTime = dataJson.optInt("matchTime");
            questions = new ArrayList<QuestionInfo>();
            JSONArray questionsJson = dataJson.optJSONArray("questionList");
            if(questionsJson!=null){
                for(int k = 0;k<questionsJson.length();k++){
                    JSONObject question = questionsJson.optJSONObject(k);
                    if(question!=null){
                        questions.add(new QuestionInfo(question));
                    }
                }
            }
        }

    }
}
