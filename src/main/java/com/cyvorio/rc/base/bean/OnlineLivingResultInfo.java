/*
 * Reads the result of a finished exercise from the data object: star count, teacher feedback,
 * rewards, the next knowledge point, the questions marked as coming from a result, and a
 * per-question answer list. When data is missing, parse returns before any field is set, so both
 * lists stay null.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingResultInfo extends BaseObject implements Serializable{
    public List<QuestionInfo> questions;
    public List<AnswerResult> answerResults;
    public int star;
    public String teacherText;
    public String teacherAvatar;
    public String nextKnowId;
    public String courseId;
    public boolean isLastKnow;
    public String knowName;
    public String nextKnowName;
    public String teacherId;
    public int integral;
    public int coin;
    /**
     * Starts true, but parse sets it from isRenew == 1 whenever data exists, so a missing key
     * there gives false. It stays true only when data is missing.
     */
    public boolean isRenew = true;
    public boolean knowFullStar;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject dataJson = jsonObject.optJSONObject("data");

        if(dataJson == null) {
            return;
        }

        star = dataJson.optInt("star");
        nextKnowId = dataJson.optString("nextKnowId");
        knowName = dataJson.optString("knowName");
        nextKnowName = dataJson.optString("nextKnowName");
        teacherText = dataJson.optString("teacherTxt");
        teacherAvatar = dataJson.optString("teacherAvatar");
        integral = dataJson.optInt("integral");
        coin = dataJson.optInt("coin");
        knowFullStar = dataJson.optInt("knowFullStar") == 1;
        courseId = dataJson.optString("courseId");
        teacherId = dataJson.optString("teacherId");
        isRenew = dataJson.optInt("isRenew") == 1;

        // The questions and answerResult arrays are expected whenever data exists, since their
        // lengths are read without null checks.
        JSONArray questionsList = dataJson.optJSONArray("questions");
        questions = new ArrayList<QuestionInfo>();
        for (int i = 0; i < questionsList.length(); i++) {
            QuestionInfo question = new QuestionInfo(questionsList.optJSONObject(i));
            // Marks each question as built from a result response, for code that treats result
            // questions differently from fresh ones.
            question.fromResult = true;
            questions.add(question);
        }

        // optString gives an empty string for a missing nextKnowId, so an absent or empty next id
        // both mark this as the last knowledge point.
        if (TextUtils.isEmpty(nextKnowId)){
            isLastKnow = true;
        }

        JSONArray answerResultsList = dataJson.optJSONArray("answerResult");
        answerResults = new ArrayList<AnswerResult>();
        for (int i = 0; i < answerResultsList.length(); i++) {
            AnswerResult answerResult = new AnswerResult();
            // Each answer counts as right only when isRight equals 1. spendTime is 0 when missing.
            answerResult.isRight = answerResultsList.optJSONObject(i).optInt("isRight") == 1;
            answerResult.questionId = answerResultsList.optJSONObject(i).optString("questionId");
            answerResult.spendTime = answerResultsList.optJSONObject(i).optInt("spendTime");
            answerResults.add(answerResult);
        }
    }

    public static class AnswerResult implements Serializable {
        public boolean isRight;
        public String questionId;
        public int spendTime;
    }
}
