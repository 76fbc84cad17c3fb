/*
 * Builds poetry questions from data.questionList, or, when data has no questionList key, from a
 * data value that is itself an array. Each question gets its list position as index, and both of
 * its poetry flags are set to true. questions is reset on each parse and stays empty if no array
 * is found.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePoetryWQuestionInfo extends BaseObject implements Serializable {

    public List<QuestionInfo> questions;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject object = jsonResponse.optJSONObject("data");
        JSONArray array = null;
        questions = new ArrayList<QuestionInfo>();

        // If data is an object with a questionList key, that key is used even when it is not an
        // array, which then returns with no questions.
        if (object != null && object.has("questionList")) {
            array = object.optJSONArray("questionList");
        } else {
            array = jsonResponse.optJSONArray("data");
        }
        if (array == null) {
            return;
        }

        QuestionInfo questionInfo = null;
        for (int i = 0; i < array.length(); i++) {
            questionInfo = new QuestionInfo(array.optJSONObject(i));
            // index follows array order, so the third element gets index 2.
            questionInfo.index = i;
            questionInfo.isPoetryQuestion=true;
            questionInfo.isPoetryWQuestion = true;
            questions.add(questionInfo);
        }
    }

}
