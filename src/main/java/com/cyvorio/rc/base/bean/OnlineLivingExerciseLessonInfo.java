/*
 * Parses the lesson home page of an exercise course. From "data.lesson" it takes the lesson
 * identity, teacher, live link, times, state and star rating, and joins the "mods" names into one
 * bracketed topic. It then builds the per-day exercise list with nested sub-exercises, the
 * "general" knowledge item, and, from "alerts", one award or renewal record for each key present.
 * Each alert found is queued in awardTypes in a fixed key order, and the queue keeps that order
 * for whoever consumes it.
 */
package com.cyvorio.rc.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动练习首页
 */

public class OnlineLivingExerciseLessonInfo extends BaseObject {
    public int lessonId;
    public String lessonName;
    public String lessonTopic;
    public String teacherName;
    public String teacherPhoto;
    public String liveUrl;
    /**
     * These starting values are replaced by whatever parse reads, and become 0 when the lesson has
     * no such key.
     */
    public long startTime = 1509084600;
    public long endTime = 1509085200;
    public String lessonDuration;
    public int star; //课程星级
    public int lessonState;
    public String comment;

    /**
     * Starts at -1 and is not touched by parse, so it keeps that value until other code sets it.
     */
    public int currentDay = -1; //当前在第几天
    public List<DailyExercise> dailyExercises = new ArrayList<>();
    public KnowItem knowItem;
    public PerformanceBean.ClassAwardData allStar;
    public PerformanceBean.ClassAwardData workInTime;
    public PerformanceBean.ClassAwardData generalStar;
    public PerformanceBean classPid;
    public PerformanceBean performance;

    public String title;
    public String price;

    public boolean hasActivity;
    /**
     * Filled in the order the alerts are checked below, not in the order of keys in the response.
     * The LinkedList queue keeps that first-in, first-out order.
     */
    public Queue<OnlineLivingLessonInfo.AwardType> awardTypes = new LinkedList<>();


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // The parse relies on both "data" and its "lesson" object being present.
        JSONObject lessonObj = dataObj.optJSONObject("lesson");
        lessonId = lessonObj.optInt("id");
        lessonName = lessonObj.optString("name");
        teacherName = lessonObj.optString("teacherNickname");
        teacherPhoto = lessonObj.optString("teacherAvatar");
        liveUrl = lessonObj.optString("liveUrl");
        startTime = lessonObj.optLong("startTime");
        lessonDuration = lessonObj.optString("lessonDuration");
        endTime = lessonObj.optLong("endTime");
        lessonState = lessonObj.optInt("status");
        star = lessonObj.optInt("star");
        comment = lessonObj.optString("comment");
        JSONArray lessonJsonArray = lessonObj.optJSONArray("mods");
        // The names are joined with single spaces inside full-width parentheses: ["A", "B"] gives
        // （A B）, and ["A"] alone gives （A）. With no "mods" or an empty one, lessonTopic stays
        // null.
        if (lessonJsonArray != null && lessonJsonArray.length() > 0) {
            StringBuilder titleSb = new StringBuilder();
            titleSb.append("（");
            for (int i = 0; i < lessonJsonArray.length(); i++) {
                String value = lessonJsonArray.optString(i);
                // The last item closes the parentheses instead of adding a space, so no trailing
                // space is left.
                if (i == lessonJsonArray.length() - 1) {
                    titleSb.append(value).append("）");
                } else {
                    titleSb.append(value).append(" ");
                }

            }
            lessonTopic = titleSb.toString();

        }
        if (dataObj.has("dailyExercise")) {
            JSONArray dayArr = dataObj.optJSONArray("dailyExercise");
            if (dayArr != null && dayArr.length() > 0) {
                for (int i = 0; i < dayArr.length(); i++) {
                    JSONObject subObj = dayArr.optJSONObject(i);
                    DailyExercise exercise = new DailyExercise();
                    // Each day's index, status, done count and correct rate come from
                    // "courseSectionId", "status", "doneNum" and "rightRate"; missing values
                    // become 0.
                    exercise.dayIndex = subObj.optInt("courseSectionId");
                    exercise.state = subObj.optInt("status");
                    exercise.completeNumber = subObj.optInt("doneNum");
                    exercise.correctRate = subObj.optInt("rightRate");
                    if (subObj.has("subExercise")) {
                        JSONArray subJsonArray = subObj.optJSONArray("subExercise");
                        // subList is created only when "subExercise" is an array, so a day without
                        // one keeps a null subList rather than an empty list.
                        if (subJsonArray != null) {
                            exercise.subList = new ArrayList<>();
                            for (int j = 0; j < subJsonArray.length(); j++) {
                                SubExercise subExercise = new SubExercise();
                                JSONObject subExerciesObj = subJsonArray.optJSONObject(j);
                                subExercise.subExerciesIndex = subExerciesObj.optInt("courseSectionId");
                                subExercise.state = subExerciesObj.optInt("status");
                                subExercise.correctRate = subExerciesObj.optInt("rightRate");
                                subExercise.questionNum = subExerciesObj.optInt("questionNum");

                                exercise.subList.add(subExercise);
                            }
                        }
                    }
                    dailyExercises.add(exercise);
                }
            }
        }
        if (dataObj.has("general")) {
            knowItem = new KnowItem(dataObj.optJSONObject("general"));
        }

        if (dataObj.has("alerts")) {
            JSONObject alertsObj = dataObj.optJSONObject("alerts");
            if (alertsObj != null) {
                // "playback" feeds a PerformanceBean whose score is the alert's "star" and whose
                // award list receives that same alert object as an entry.
                if (alertsObj.has("playback")) {
                    hasActivity = true;
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.PLAY_BACK);
                    JSONObject pidObject = alertsObj.optJSONObject("playback");
                    classPid = new PerformanceBean();
                    classPid.score = pidObject.optInt("star");
                    classPid.awardList.add(new PerformanceBean.ClassAwardData(pidObject));
                }

                if (alertsObj.has("allFullstar")) {
                    hasActivity = true;
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.BASIC_ALL_STAR);
                    JSONObject allFullStar = alertsObj.optJSONObject("allFullstar");
                    allStar = new PerformanceBean.ClassAwardData(allFullStar);
                }
                if (alertsObj.has("workInTime")) {
                    hasActivity = true;
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.DONE_IN_TIME);
                    JSONObject workInTimeObj = alertsObj.optJSONObject("workInTime");
                    workInTime = new PerformanceBean.ClassAwardData(workInTimeObj);
                }

                // The performance score comes from "star", and each element of the "list" array
                // becomes one award entry; an absent or empty list adds none.
                if (alertsObj.has("performance")) {
                    hasActivity = true;
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.PERFORMANCE);
                    JSONObject performanceObj = alertsObj.optJSONObject("performance");
                    performance = new PerformanceBean();
                    performance.score = performanceObj.optInt("star");
                    JSONArray jsonArray = performanceObj.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            performance.awardList.add(new PerformanceBean.ClassAwardData(jsonArray.optJSONObject(i)));
                        }
                    }
                }

                if (alertsObj.has("generalPractise")) {
                    hasActivity = true;
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.GENERAL_STAR);
                    generalStar = new PerformanceBean.ClassAwardData(alertsObj.optJSONObject("generalPractise"));
                }
                // A renewal offer is queued but does not set hasActivity, so a response whose only
                // alert is "renew" leaves hasActivity false.
                if (alertsObj.has("renew")) {
                    awardTypes.offer(OnlineLivingLessonInfo.AwardType.RENEW_COST);
                    JSONObject renew = alertsObj.optJSONObject("renew");
                    // title and price are taken from the renewal alert's "title" and "txt" keys.
                    title = renew.optString("title");
                    price = renew.optString("txt");
                }


            }
        }
    }

    public static class DailyExercise implements Serializable {
        /**
         * Five day titles in position order; STRDAYTITLES carries the same titles with a
         * day-number prefix.
         */
        public static String[] DAYTITLES = {"计算花园闯关", "基础巩固练习", "计算花园闯关", "拓展提高训练", "超常挑战练习"};
        public static String[] STRDAYTITLES = {"第一天:计算花园闯关", "第二天:基础巩固练习", "第三天:计算花园闯关", "第四天:拓展提高训练", "第五天:超常挑战练习"};
        public int dayIndex;
        public int state;
        public int completeNumber;
        public int correctRate;
        public ArrayList<SubExercise> subList;
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order (index, state, rate,
     * count), or values will be read back into the wrong fields.
     */
    public static class SubExercise implements Parcelable {
        public int subExerciesIndex;
        public int state;
        public int correctRate;
        public int questionNum;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(subExerciesIndex);
            dest.writeInt(state);
            dest.writeInt(correctRate);
            dest.writeInt(questionNum);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only ints.
            return 0;
        }

        public SubExercise() {
        }

        protected SubExercise(Parcel in) {
            this.subExerciesIndex = in.readInt();
            this.state = in.readInt();
            this.correctRate = in.readInt();
            this.questionNum = in.readInt();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild instances from a Parcel, and it
         * routes to the protected constructor.
         */
        public static final Parcelable.Creator<SubExercise> CREATOR = new Parcelable.Creator<SubExercise>() {
            @Override
            public SubExercise createFromParcel(Parcel source) {
                return new SubExercise(source);
            }

            @Override
            public SubExercise[] newArray(int size) {
                return new SubExercise[size];
            }
        };
    }

    public static class KnowItem {
        public int id;
        public String name;
        public int star;
        public boolean isDone;
        public boolean isLock;
        public boolean isMarking;
        public boolean isShow = false;

        public KnowItem() {
        }

        /**
         * Each flag is true only when its key holds 1. isShow is overwritten only when its key is
         * present; otherwise it keeps false.
         */
        public KnowItem(JSONObject jsonObject) {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            star = jsonObject.optInt("star");
            isDone = jsonObject.optInt("isDone") == 1;
            isLock = jsonObject.optInt("isLock") == 1;
            isMarking = jsonObject.optInt("isMarking") == 1;
            if (jsonObject.has("isShow")) {
                isShow = jsonObject.optInt("isShow") == 1;
            }
        }
    }

    public enum AwardType {
        PLAY_BACK,
        BASIC_ALL_STAR,
        DONE_IN_TIME,
        PERFORMANCE,
        GENERAL_STAR,
        RENEW_COST,
        WECHAT_AWARD
    }
}
