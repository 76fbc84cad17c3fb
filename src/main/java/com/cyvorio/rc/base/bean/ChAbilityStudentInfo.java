/*
 * Builds one student's ability record straight from a JSON object in its constructor, reading
 * rank, identity, score, exam id, total count and an optional score range.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChAbilityStudentInfo implements Serializable {
    public int rankNo;
    public int studentId;
    public String name;
    public int score;
    public String examId;
    public int totalCnt;
    public int scorePeriodEnd;
    public int scorePeriodStart;

    public ChAbilityStudentInfo(JSONObject object) {
        this.rankNo = object.optInt("rankNo");
        this.studentId = object.optInt("studentId");
        // The name comes from studentName and the score from scoreL; missing keys give empty
        // strings or 0.
        this.name = object.optString("studentName");
        this.score = object.optInt("scoreL");
        this.examId = object.optString("examId");
        this.totalCnt = object.optInt("totalCnt");
        // scorePeriodEnd and scorePeriodStart stay 0 unless periodL is present and is a JSON object.
        if (object.has("periodL")) {
            JSONObject jsonObject = object.optJSONObject("periodL");
            if (jsonObject != null) {
                // max becomes the end of the range and min its start.
                this.scorePeriodEnd = jsonObject.optInt("max");
                this.scorePeriodStart = jsonObject.optInt("min");
            }
        }
    }
}
