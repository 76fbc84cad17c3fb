/*
 * Reads an evaluation's question set from the "data" object: the book name, ids, a time limit, and
 * the questions of two arrays merged into one list. It overrides parse without calling
 * super.parse, so only the fields it reads here are filled by it.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineGradedQuestionInfo extends OnlineQuestionInfo implements Serializable {

    public List<QuestionInfo> questions;
    public String bookName;
    public String upgradeId;
    public String evaluateId;
    public int limitTime;

    @Override
    public void parse(JSONObject jsonObject) {
        // Without a "data" object nothing is set and questions stays null.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bookName = data.optString("bookName");
            upgradeId = data.optString("upgradeId");
            evaluateId = data.optString("evaluateId");
            limitTime = data.optInt("limitTime");

            // Entries from "questList" come first, then those from "questionList"; for example, 2
            // and 3 valid entries give 5 questions, with the first 2 from "questList".
            questions = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("questList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject question = jsonArray.optJSONObject(i);
                    if (question != null) {
                        QuestionInfo questionInfo = new QuestionInfo(question);
                        questions.add(questionInfo);
                    }
                }
            }

            // Reuses the variable for the second array; non-object entries in either array are
            // skipped.
            jsonArray = data.optJSONArray("questionList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject question = jsonArray.optJSONObject(i);
                    if (question != null) {
                        QuestionInfo questionInfo = new QuestionInfo(question);
                        questions.add(questionInfo);
                    }
                }
            }
        }
    }

}
