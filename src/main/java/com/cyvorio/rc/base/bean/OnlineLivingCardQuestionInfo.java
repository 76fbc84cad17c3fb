/*
 * Fills a card-style test result from a response's "data" object: the card image link, the test
 * status and one CardQuestionInfo per entry of "questionList", appended in array order. With no
 * "data" object the fields keep their defaults.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.base.bean.question.CardQuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingCardQuestionInfo extends OnlineLivingQuestionInfo implements Serializable {
    public int status;
    /**
     * Starts empty and is only appended to, so parsing the same instance twice holds both rounds
     * of questions.
     */
    public List<CardQuestionInfo> questionInfoList = new ArrayList<>();
    public String cardLink;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return;
        }
        cardLink = dataObj.optString("cardImg");
        status = dataObj.optInt("testStatus");
        JSONArray questionArr = dataObj.optJSONArray("questionList");
        for(int i = 0 ; i < questionArr.length(); i++){
            CardQuestionInfo subjectQuestionInfo = new CardQuestionInfo(questionArr.optJSONObject(i));
            questionInfoList.add(subjectQuestionInfo);
        }
    }
}
