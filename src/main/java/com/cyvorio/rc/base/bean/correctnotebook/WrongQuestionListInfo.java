/*
 * Parses one page of the wrong-question notebook. It reads the date, homework id and question list
 * from the response's "data" object and turns each list element into a QuestionInfo.
 */
package com.cyvorio.rc.base.bean.correctnotebook;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrongQuestionListInfo extends BaseObject {

    public String date;
    public String homeworkId;
    public List<QuestionInfo> questionList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(null != json){
            JSONObject jsonObject=json.optJSONObject("data");
            // If "data" is absent, the method returns with all fields left as they were.
            if(null == jsonObject) return;
            date = jsonObject.optString("date");
            homeworkId = jsonObject.optString("homeworkId");
            JSONArray array = jsonObject.optJSONArray("questionList");
            // questionList is created only for a non-empty array, so a missing or empty array
            // leaves it null rather than empty. When the array has entries, a new list replaces
            // the old one.
            if(null != array && array.length()>0){
                JSONObject jsonTemp;
                questionList = new ArrayList<QuestionInfo>();
                for(int i=0; i< array.length();i++){
                    jsonTemp = array.optJSONObject(i);
                    QuestionInfo questionInfo = new QuestionInfo(jsonTemp);
                    questionList.add(questionInfo);
                }
            }
        }
    }
}
