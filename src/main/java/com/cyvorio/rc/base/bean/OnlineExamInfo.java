/*
 * Fills one exam record from a JSON response, taking fields from a nested examInfo object when
 * that key exists and from the top level otherwise. parse reads the raw values first and then
 * derives examFinishTime and leftTime from them, so the timestamps must be assigned before the
 * remaining-time step. examCourse and examMode are never assigned here and keep their defaults.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineExamInfo extends BaseObject implements Serializable {
    public String examId = null;  // 考试ID

    public String examTitle = null;  // 考试标题

    public String examCourse = null;

    public long examTime = 0;  // 开始时间

    public long examFinishTime = 0;   // 开始时间 + 考试时长

    public long examDuration = 0;  // 考试时长

    public long examOverLeftTime = 0;

    public long currentTime;   // 服务器当前系统时间戳

    public long startTime;  // 服务器考试开始时间戳

    public int questionNum = 0;   // 考试总题量

    public int examStatus = -1;   // 考试状态

    public boolean resit = false;

    public int examMode = 0;

    public String grade;

    public long leftTime;  // 剩余考试时长

    public long examEndTime; // 考试结束时间戳

    public String questionType;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject examJsonObject;
        if (jsonObject.has("examInfo")) {
            examJsonObject = jsonObject.optJSONObject("examInfo");
        } else {
            examJsonObject = jsonObject;
        }
        this.examId = examJsonObject.optString("examId");
        this.examTitle = examJsonObject.optString("examTitle");
        this.examTime = examJsonObject.optLong("examTime");
        this.examDuration = examJsonObject.optLong("examDuration");
        this.examOverLeftTime = examJsonObject.optLong("examOverLeftTime");
        this.questionNum = examJsonObject.optInt("questionNum");
        // A missing examStatus becomes 0 after parsing, not the field's initial -1.
        this.examStatus = examJsonObject.optInt("examStatus", 0);
        this.examFinishTime = this.examTime + this.examDuration;
        this.resit = examJsonObject.optInt("isResit") == 1;

        this.grade = examJsonObject.optString("grade");
        this.currentTime = examJsonObject.optLong("currentTime");
        this.startTime = examJsonObject.optLong("startTime");
        this.examEndTime = examJsonObject.optLong("examEndTime");
        this.questionType = examJsonObject.optString("questionType");

        // While examEndTime is still ahead, the gap to it is used if it fits within the duration;
        // otherwise the duration minus the time since startTime is used. Example: end 1000,
        // current 900, duration 200 gives 100; end 1000, current 500, start 450, duration 200
        // gives 150.
        if(this.currentTime < this.examEndTime) {
            if(this.examEndTime - this.currentTime <= this.examDuration) {
               this.leftTime = this.examEndTime - this.currentTime;
            } else {
                this.leftTime = examDuration - (this.currentTime - this.startTime);
            }
            // Negative results are clamped, so leftTime is never below zero.
            if(this.leftTime <= 0) {
               this.leftTime = 0;
            }
        } else {
            // Once currentTime has reached examEndTime, only elapsed time counts: duration 200,
            // start 100, current 350 gives -50, clamped to 0.
            this.leftTime = examDuration - (this.currentTime - this.startTime);
            if(this.leftTime <= 0) {
                this.leftTime = 0;
            }
        }


    }
}
