/*
 * Reads two counts from the top level of the response, not from a "data" object; optInt gives 0
 * for a missing or non-numeric key.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineWrongQuestionNum extends BaseObject {
    /**
     * 待巩固题目数量
     */
    public int wrongQuestionsNum;
    /**
     * 待巩固抹茶包数量
     */
    public int wrongQuestionsWipedNum;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        wrongQuestionsNum = jsonObject.optInt("wrongQuestionsNum");
        wrongQuestionsWipedNum = jsonObject.optInt("wrongQuestionsWipedNum");
    }
}
