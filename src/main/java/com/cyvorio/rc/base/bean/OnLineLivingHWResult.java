/*
 * Turns the feedback reply sent after homework is submitted into answer results, questions and
 * summary figures. parse reads everything from the reply's data object. If that object is missing,
 * both lists stay null. Otherwise both lists are created fresh, and each is left empty when its
 * array is absent.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业提交完成获取反馈数据时返回的对象
 */

public class OnLineLivingHWResult extends BaseObject implements Serializable {

    /**
     * Holds one entry per element of the data's answerResult array, in array order.
     */
    public List<AnswerResult> answerResults;
    public List<QuestionInfo> questions;

    public String courseId;
    public String classId;
    public String lessonId;
    public String courseSectionId;
    public String courseSectionName;
    public String knowName;
    public String nextKnowId;
    public String nextKnowName;

    public int rightRate;
    public int addIntegral;
    public int spendTime;

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        JSONObject jsonObject = jsonData.optJSONObject("data");
        if (jsonObject != null) {
            this.nextKnowId=jsonObject.optString("nextKnowId");
            this.knowName=jsonObject.optString("knowName");
            this.nextKnowName=jsonObject.optString("nextKnowName");
            this.courseId = jsonObject.optString("courseId");
            this.classId = jsonObject.optString("classId");
            this.lessonId = jsonObject.optString("lessonId");
            this.courseSectionId = jsonObject.optString("courseSectionId");
            this.courseSectionName = jsonObject.optString("courseSectionName");

            this.rightRate = jsonObject.optInt("rightRate");
            this.addIntegral = jsonObject.optInt("addIntegral");
            this.spendTime = jsonObject.optInt("spendTime");

            // The server key is answerResult, in the singular, while the field name is plural.
            JSONArray jsonArray = jsonObject.optJSONArray("answerResult");
            answerResults = new ArrayList<AnswerResult>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AnswerResult result = new AnswerResult();
                    // isRight is true only for the value 1; all three fields of one entry come
                    // from the same array element.
                    result.isRight = jsonArray.optJSONObject(i).optInt("isRight") == 1;
                    result.questionId = jsonArray.optJSONObject(i).optString("questionId");
                    result.spendTime = jsonArray.optJSONObject(i).optInt("spendTime");
                    answerResults.add(result);
                }
            }

            JSONArray jsonQuestonArray = jsonObject.optJSONArray("questions");
            questions = new ArrayList<QuestionInfo>();
            if (jsonQuestonArray != null) {
                for (int i = 0; i < jsonQuestonArray.length(); i++) {
                    QuestionInfo questionInfo = new QuestionInfo(jsonQuestonArray.optJSONObject(i));
                    // Every question built here is marked isAi before it is added.
                    questionInfo.isAi = true;
                    questions.add(questionInfo);
                }
            }
        }
    }

    /**
     * Its fields are filled one by one in parse rather than by a constructor.
     */
    public static class AnswerResult implements Serializable {
        public boolean isRight;
        public String questionId;
        public int spendTime;
    }
}
