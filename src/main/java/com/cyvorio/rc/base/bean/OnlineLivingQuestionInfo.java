/*
 * Reads a question set from the data object: each questionList entry becomes a QuestionInfo, in
 * order, alongside the unit and section names and the allowed time.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingQuestionInfo extends BaseObject implements Serializable{
    public List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
    public String unitName;
    public String sectionName;
    public int allowTime;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null) {
            return;
        }
        JSONArray questionsList = dataJson.optJSONArray("questionList");
        // The questionList array is expected whenever data exists, since its length is read
        // without a null check. questions is appended to, so reparsing one instance would add the
        // new questions after the old ones.
        for (int i = 0; i < questionsList.length(); i++) {
            QuestionInfo question = new QuestionInfo(questionsList.optJSONObject(i));
            questions.add(question);
        }

        unitName = dataJson.optString("unitName");
        sectionName = dataJson.optString("sectionName");
        // 0 when allowTime is missing.
        allowTime = dataJson.optInt("allowTime");
    }
}
