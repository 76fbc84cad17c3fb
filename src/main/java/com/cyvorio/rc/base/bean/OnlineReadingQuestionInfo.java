/*
 * Parses a question set from the "data" object: book name, ids, a time limit and the questions.
 * Questions from the "questList" and "questionList" keys are merged into one list, with questList
 * entries first. Each Question builds its options from its "options" array through the Option
 * constructor.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineReadingQuestionInfo extends BaseObject implements Serializable {

    public String bookName;
    public int limitTime;
    public String evaluateId;
    public String upgradeId;
    public List<Question> questionList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            bookName = dataObj.optString("bookName");
            upgradeId = dataObj.optString("upgradeId");
            evaluateId = dataObj.optString("evaluateId");
            limitTime = dataObj.optInt("limitTime");

            // questionList is replaced on each parse that finds data. It is empty when neither key
            // holds a non-empty array.
            questionList = new ArrayList<>();
            JSONArray jsonArray = dataObj.optJSONArray("questList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    // Elements that are not JSON objects are skipped.
                    if (jsonObject1 != null) {
                        Question question = new Question(jsonObject1);
                        questionList.add(question);
                    }
                }
            }
            // Example: questList with 2 questions and questionList with 3 give 5 questions, with
            // the questList ones at indexes 0 and 1.
            jsonArray = dataObj.optJSONArray("questionList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    if (jsonObject1 != null) {
                        Question question = new Question(jsonObject1);
                        questionList.add(question);
                    }
                }
            }
        }
    }

    public static class Question implements Serializable {
        public String questionId;
        public String questionTitle;
        public String questionText;
        public String rightAnswer;
        public String audioUrl;
        public ArrayList<Option> options;

        public Question(JSONObject jsonObject1) {
            questionId = jsonObject1.optString("questionId");
            questionTitle = jsonObject1.optString("questionTitle");
            questionText = jsonObject1.optString("questionText");
            rightAnswer = jsonObject1.optString("rightAnswer");
            audioUrl = jsonObject1.optString("audioUrl");

            JSONArray jsonArray = jsonObject1.optJSONArray("options");
            // options stays null, not empty, when the array is missing or empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                options = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object. The catch prints
                    // the trace and moves on, so [obj, 5, obj] yields 2 options.
                    try {
                        Option option = new Option(jsonArray.getJSONObject(i));
                        options.add(option);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class Option implements Serializable {
        /**
         * Reads type, content and id from one option element. A missing type becomes 0.
         */
        public Option(JSONObject option) {
            type = option.optInt("type");
            content = option.optString("content");
            id = option.optString("id");
        }

        public int type;
        public String content;
        public String id;
    }
}
