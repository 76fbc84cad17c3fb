/*
 * Reads a countdown response: parse looks under "data" for the display and close settings and
 * builds a ContentInfo from the inner "content" object. Fields stay at their defaults when the
 * response or its "data" key is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * des:考试时间bean
 */
public class ExamCountDownInfo extends BaseObject {
    public ContentInfo content;//考试信息
    public int lastDuration;
    public int closeDuration;
    public boolean isShow;
    public boolean isClose;


    public ExamCountDownInfo() {

    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data != null && data.has("data")) {
            JSONObject countDown = data.optJSONObject("data");
            // ContentInfo is created even when "content" is absent. Its null check then leaves all
            // exam fields at 0 or null, so content is not null once this line has run.
            content = new ContentInfo(countDown.optJSONObject("content"));
            lastDuration = countDown.optInt("lastDuration");
            closeDuration = countDown.optInt("closeDuration");
            isShow = countDown.optBoolean("isShow");
            isClose = countDown.optBoolean("isClose");
        }
    }

    public class ContentInfo {
        public int examOverLeftTime;
        public String examTitle;
        public int examDuration;
        public int examStatus;
        /**
         * Read with optLong, so values too large for an int keep their full size.
         */
        public long examTime;
        public int isResit;
        public long finishTime;
        public int questionNum;
        public int examId;
        public int subject;
        public int grade;

        public ContentInfo(JSONObject data) {
            if (data != null) {
                examOverLeftTime = data.optInt("examOverLeftTime");
                examTitle = data.optString("examTitle");
                examDuration = data.optInt("examDuration");
                examStatus = data.optInt("examStatus");
                examTime = data.optLong("examTime");
                isResit = data.optInt("isResit");
                finishTime = data.optLong("finishTime");
                questionNum = data.optInt("questionNum");
                examId = data.optInt("examId");
                subject = data.optInt("subject");
                grade = data.optInt("grade");
            }
        }
    }
}
