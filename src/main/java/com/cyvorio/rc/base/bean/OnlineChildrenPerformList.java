/*
 * Parses a child's classroom-behaviour summary together with one page of behaviour records. The
 * summary fields and the "list" array are read from the top level of the response, not from a
 * "data" object. hasMore tells whether another page exists. list is rebuilt on each parse, so it
 * holds only this response's records.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的孩子课堂表现
 */
public class OnlineChildrenPerformList extends BaseObject {

    public String studentName;
    public int totalScore; //总积分
    public int negativeScore; //负面评价积分
    public int positiveScore; //正面评价积分
    public int positiveRate; //正面得分率
    public boolean hasMore; //是否有下一页数据
    public List<ChildrenPerformItem> list;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Created before the field reads, so list is empty rather than null when the response has
        // no "list" array.
        list = new ArrayList<>();
        if (json != null) {
            this.studentName = json.optString("studentName");
            this.totalScore = json.optInt("totalScore");
            this.negativeScore = json.optInt("negativeScore");
            this.positiveScore = json.optInt("positiveScore");
            this.positiveRate = json.optInt("positiveRate");
            this.hasMore = json.optBoolean("hasMore");

            JSONArray jsonArrayList = json.optJSONArray("list");
            if (jsonArrayList != null) {
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    JSONObject object = jsonArrayList.optJSONObject(i);
                    // Non-object elements are skipped.
                    if (object != null) {
                        list.add(new ChildrenPerformItem(object));
                    }
                }
            }
        }

    }

    /**
     * A plain holder, neither a BaseObject nor Serializable, built only by the parse loop above.
     */
    public static class ChildrenPerformItem {

        public String behaviourId;
        public String tagName;
        public String tagIcon;
        public int tagScore;
        public long addTime;
        public int isAllStudent; //是否全班
        public String teacherName; //老师姓名

        /**
         * Missing keys give "" for strings and 0 for numbers, including addTime.
         */
        public ChildrenPerformItem(JSONObject object) {
            this.behaviourId = object.optString("behaviourId");
            this.tagName = object.optString("tagName");
            this.tagIcon = object.optString("tagIcon");
            this.tagScore = object.optInt("tagScore");
            this.addTime = object.optLong("addTime");
            this.isAllStudent = object.optInt("isAllStudent");
            this.teacherName = object.optString("teacherName");
        }

    }

}
