/*
 * Fills a package's result page from a response's "data" object: status, star rating, overall and
 * part scores, the evaluating teacher's name, photo and remark, the course and teacher ids, a
 * renew flag, and a list of photo links. Without "data" the fields keep their defaults.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐完成结果页
 */

public class OnlineLivingExerciseResultInfo extends BaseObject {

    public int status;
    public int star;
    public int allScore;
    public String faceScore;
    public String writeScore;
    public String processScore;
    public String evaluationer;
    public String evaluationerHeadUrl;
    public String evaluationerAdvice;

    public List<String> photoUrls;

    public String courseId;
    public String teacherId;
    /**
     * Starts true, but parse sets it from "isRenew" whenever "data" exists, so it becomes false
     * unless that value is 1.
     */
    public boolean hasRenew = true;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if(dataObj != null){
            courseId = dataObj.optString("courseId");
            teacherId = dataObj.optString("teacherId");
            hasRenew = dataObj.optInt("isRenew") == 1;
            status = dataObj.optInt("status");
            star = dataObj.optInt("star");
            allScore = dataObj.optInt("generalScore");
            // The three part scores keep the server's text, read from "accuracyScore", "stepScore"
            // and "cleanScore".
            faceScore = dataObj.optString("accuracyScore");
            writeScore = dataObj.optString("stepScore");
            processScore = dataObj.optString("cleanScore");
            evaluationer = dataObj.optString("teacherName");
            evaluationerHeadUrl = dataObj.optString("teacherImg");
            evaluationerAdvice = dataObj.optString("remark");

            if(dataObj.has("imgList")){
                // photoUrls is created only when "imgList" exists, so without that key it stays
                // null.
                photoUrls = new ArrayList<>();
                JSONArray array = dataObj.optJSONArray("imgList");
                for(int i = 0 ; array != null && i < array.length(); i ++){
                    photoUrls.add(array.optString(i));
                }
            }
        }
    }
}
