/*
 * Reads the outcome shown after a combined test: card image, title, comment text, test status, and
 * one RecommendTeacherBean per entry of "recommendTeacherList" when that array is present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingCombinSuccessInfo extends BaseObject implements Serializable {
    public int status;
    public String cardImg;
    public String cardTitle;
    public String tipStr;
    public List<RecommendTeacherBean> recommendList = new ArrayList<>();
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        cardImg = dataObj.optString("cardImg");
        cardTitle = dataObj.optString("cardTitle");
        // The tip text comes from the "comment" key.
        tipStr = dataObj.optString("comment");
        status = dataObj.optInt("testStatus");
        JSONArray teacherArr = dataObj.optJSONArray("recommendTeacherList");
        // The null check in the loop condition means a missing or non-array list adds no teachers.
        for (int i = 0; teacherArr != null && i < teacherArr.length(); i++) {
            RecommendTeacherBean recommendTeacherBean = new RecommendTeacherBean(teacherArr.optJSONObject(i));
            recommendList.add(recommendTeacherBean);
        }

    }
}
