package com.cyvorio.rc.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChAbilityStudentInfo implements Serializable {
    public int rankNo;
    public int studentId;
    public String studentName;
    public int scoreL;
    public String examId;
    public int totalCnt;
    public int periodMax;
    public int periodMin;

    /**
     * A missing key reads as 0 or an empty string.
     */
    public ChAbilityStudentInfo(JSONObject object) {
        this.rankNo = object.optInt("rankNo");
        this.studentId = object.optInt("studentId");
        this.studentName = object.optString("studentName");
        this.scoreL = object.optInt("scoreL");
        this.examId = object.optString("examId");
        this.totalCnt = object.optInt("totalCnt");
        // periodMax and periodMin stay 0 unless periodL is present and is a JSON object.
        if (object.has("periodL")) {
            JSONObject jsonObject = object.optJSONObject("periodL");
            if (jsonObject != null) {
                this.periodMax = jsonObject.optInt("max");
                this.periodMin = jsonObject.optInt("min");
            }
        }
    }
}
