/*
 * Parses a textbook's vertical home page into its textbook name and one VerticalInfo per "list"
 * entry. It returns early without changes when the response or its "data" object is missing.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalHomeInfo extends BaseObject {

    public String textbookName;
    /**
     * Appended to and never cleared, so each parse into the same instance adds entries.
     */
    public List<VerticalInfo> units = new ArrayList<VerticalInfo>();

    public ExerciseVerticalHomeInfo() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null || jsonObject.optJSONObject("data") == null) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        textbookName = data.optString("textbookName");
        JSONArray dataArray = data.optJSONArray("list");
        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0, len = dataArray.length(); i < len; i++) {
                JSONObject object = dataArray.optJSONObject(i);
                VerticalInfo unitInfo = new VerticalInfo(object);
                units.add(unitInfo);
            }
        }
    }

    /**
     * Static nested class, so it can be built from a JSON object without an enclosing instance.
     */
    public static class VerticalInfo implements Serializable {
        public int index;
        public boolean existPayCoins;

        /**
         * 教辅id
         */
        public String teachingAssistId;

        // 我的星数
        public String myStar;
        // 总星数
        public String totalStar;


        /**
         * Each "list" element must be a JSON object. Missing keys give 0 or empty strings.
         */
        public VerticalInfo(JSONObject data) {
            index = data.optInt("index");
            // Compares the text form: 1 or "1" give true, while true, "true" or a missing key give
            // false.
            existPayCoins = TextUtils.equals("1", data.optString("existPayCoins"));
            teachingAssistId = data.optString("teachingAssistId");
            myStar = data.optString("myStar");
            totalStar = data.optString("totalStar");

        }
    }
}
