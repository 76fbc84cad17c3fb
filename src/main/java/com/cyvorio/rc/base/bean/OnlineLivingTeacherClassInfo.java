/*
 * Reads a teacher profile (avatar, name, grade) from the data object, plus an optional classList
 * that becomes a list of ClassInfo offers with price, capacity, timing and status flags.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingTeacherClassInfo extends BaseObject implements Serializable{

    public String avatar;

    public String name;

    public int grade;

    /**
     * Never null. parse appends to it without clearing it.
     */
    public List<ClassInfo> classes = new ArrayList<ClassInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dateJson = jsonObject.optJSONObject("data");
        if (dateJson == null) {
            return;
        }
        // has() guards the key, but classList must then be an array, because its length is read
        // without a null check.
        if (dateJson.has("classList")) {
            JSONArray classList = dateJson.optJSONArray("classList");
            for (int i = 0; i < classList.length(); i++) {
                ClassInfo temp = new ClassInfo(classList.optJSONObject(i));
                classes.add(temp);
            }
        }
        grade = dateJson.optInt("grade");
        name = dateJson.optString("name");
        avatar = dateJson.optString("avatar");
    }

    /**
     * One class offered by the teacher. Prices and discount are kept as strings; studentsNum and
     * maxNum are ints that are 0 when missing.
     */
    public static class ClassInfo implements Serializable {
        public String classId;
        public String courseName;
        public String price;
        public String originPrice;
        public String time;
        public boolean isSellOut;
        public boolean isRecommended;
        public int studentsNum;
        public int maxNum;
        public String dateDuration;
        public int guideType;
        public String webUrl;
        public String discount;

        /**
         * A null entry, which optJSONObject returns for a non-object element, gives a ClassInfo
         * with every field left at its default.
         */
        public ClassInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                classId = jsonObject.optString("classId");
                courseName = jsonObject.optString("courseName");
                price = jsonObject.optString("price");
                dateDuration = jsonObject.optString("dateDuration");
                originPrice = jsonObject.optString("originPrice");
                time = jsonObject.optString("time");
                discount = jsonObject.optString("discount");
                studentsNum = jsonObject.optInt("studentsNum");
                maxNum = jsonObject.optInt("maxNum");
                // Both flags compare the string form with "1", so numeric 1 and "1" both count as
                // true.
                isRecommended = "1".equals(jsonObject.optString("recommend"));
                isSellOut = "1".equals(jsonObject.optString("sellOut"));
                guideType = jsonObject.optInt("guideType");
                webUrl = jsonObject.optString("webUrl");
            }
        }
    }
}
