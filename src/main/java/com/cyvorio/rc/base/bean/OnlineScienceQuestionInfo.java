/*
 * Reads a set of quiz questions for one section from the data object of a response. parse lets the
 * base class read the response, then builds one QuestionInfo per object in data.questionList
 * through the JSON constructor, skipping entries that are not objects. When data is absent,
 * sectionId and questions keep their earlier values, so on a new instance questions stays null.
 * With data but no questionList, questions is an empty list.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.ChoiceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineScienceQuestionInfo extends BaseObject implements Serializable {

    public String sectionId;
    public List<QuestionInfo> questions;

    private boolean loaded = false;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");

        if (data != null) {
            sectionId = data.optString("sectionId");
            JSONArray array = data.optJSONArray("questionList");
            questions = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        QuestionInfo questionInfo = new QuestionInfo(object);
                        questions.add(questionInfo);
                    }
                }
            }

        }

    }

    public static class QuestionInfo implements Serializable {

        public String questionId;
        public String rightAnswer;
        public String text;
        public String imageUrl;
        public String audioUrl;
        /**
         * Starts as "A" in both constructors, so a question reads as answered A until the caller
         * sets it.
         */
        public String userAnswer = "A";
        public List<ChoiceInfo> choices = new ArrayList<>();

        /**
         * text, imageUrl and audioUrl stay null when the nested question object is missing. When
         * that object is present but a key is absent, the field becomes an empty string.
         */
        public QuestionInfo(JSONObject jsonObject) {

            questionId = jsonObject.optString("questionId");
            JSONObject questionObject = jsonObject.optJSONObject("question");
            if (questionObject != null) {
                text = questionObject.optString("text");
                imageUrl = questionObject.optString("imageUrl");
                audioUrl = questionObject.optString("audioUrl");
            }
            rightAnswer = jsonObject.optString("rightAnswer");

            JSONArray array = jsonObject.optJSONArray("questionItem");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        // code maps to option and item maps to content. Entries in questionItem
                        // that are not objects are skipped, and the rest keep server order.
                        ChoiceInfo choiceInfo = new ChoiceInfo();
                        choiceInfo.option = object.optString("code");
                        choiceInfo.content = object.optString("item");
                        choices.add(choiceInfo);
                    }
                }

            }

        }

        /**
         * Leaves every field unset except userAnswer and the empty choices list, for callers that
         * fill the object themselves.
         */
        public QuestionInfo() {}

    }

}
