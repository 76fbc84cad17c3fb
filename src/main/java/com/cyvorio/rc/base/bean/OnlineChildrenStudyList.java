/*
 * Parses a child's study summary and one page of study records from the response's "data" object.
 * The summary counts fill the outer fields, and each object in "data.list" becomes a
 * ChildrenStudyItem. hasMore tells whether more pages exist.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的孩子课堂学习
 */
public class OnlineChildrenStudyList extends BaseObject {

    public String studentName;
    public int rightRateAverage; //正确率均值
    public int homeworkMatchNum; //作业+比赛次数
    public int pkNum;
    public int errorCleanNum;
    public boolean hasMore;
    public List<ChildrenStudyItem> list;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Set before the data check, so list is empty rather than null when "data" is missing.
        list = new ArrayList<>();
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if (jsonObjectData != null) {
            this.studentName = jsonObjectData.optString("studentName");
            this.rightRateAverage = jsonObjectData.optInt("rightRateAverage");
            this.homeworkMatchNum = jsonObjectData.optInt("homeworkMatchNum");
            // The JSON key is "PKNum" with an upper-case prefix, unlike the field name. Reading
            // "pkNum" instead would always give 0.
            this.pkNum = jsonObjectData.optInt("PKNum");
            this.errorCleanNum = jsonObjectData.optInt("errorCleanNum");
            this.hasMore = jsonObjectData.optBoolean("hasMore");

            JSONArray jsonArrayList = jsonObjectData.optJSONArray("list");
            if (jsonArrayList != null) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    JSONObject object = jsonArrayList.optJSONObject(i);
                    if (object != null) {
                        list.add(new ChildrenStudyItem(object));
                    }
                }
            }
        }

    }

    public static class ChildrenStudyItem {

        public String logId;
        public String note;
        public int rightRate; //正确率
        public String studyName; //课程名称
        public String img;
        public long addTime;

        public ChildrenStudyItem(JSONObject object) {
            this.logId = object.optString("logId");
            this.note = object.optString("note");
            // rightRate may arrive as a decimal and is rounded to the nearest whole number: 87.5
            // becomes 88 and 87.4 becomes 87. A missing key gives NaN from optDouble, which
            // Math.round turns into 0.
            this.rightRate = (int) Math.round(object.optDouble("rightRate"));
            this.studyName = object.optString("studyName");
            this.img = object.optString("img");
            this.addTime = object.optLong("addTime");
        }
    }

}
