/*
 * Parses a class's PK history from "data": the total and won PK counts, one ClassPKListItem per
 * object in "data.pkList", and an optional President record. Each list item pairs the class's id,
 * name, school and photo with the opponent class's. Both are read from flat keys, with the
 * opponent's keys carrying a "pk" prefix.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级PK
 */
public class OnlineClassPKListInfo extends BaseObject {

    public int pkCount;
    public int pkWinCount;
    public President president;

    public List<ClassPKListItem> pkList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            pkCount = jsonObject.optInt("pkCount");
            pkWinCount = jsonObject.optInt("pkWinCount");

            JSONArray listArray = jsonObject.optJSONArray("pkList");
            if (listArray != null) {
                // pkList is created only when the array exists, so it stays null when "data" or
                // "pkList" is missing. It is not cleared beforehand, so a second parse without the
                // array keeps the old list.
                pkList = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject object = listArray.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    pkList.add(new ClassPKListItem(object));
                }
            }

            // has() checks only the key. If "president" holds null or a non-object, optJSONObject
            // gives null and the constructor leaves every field at its default. In that case
            // president is non-null but empty.
            if (jsonObject.has("president")) {
                president = new President(jsonObject.optJSONObject("president"));
            }

        }

    }

    public static class ClassPKListItem implements Serializable {

        //PK id
        public int pkId;
        //PK时间
        public long pkTime;

        public int pkResult;

        //本人班级信息
        public String classId;
        public String className;
        public String schoolName;
        public String headPhoto;

        //对手信息
        public String pkClassId;
        public String pkClassName;
        public String pkSchoolName;
        public String pkHeadPhoto;

        public ClassPKListItem() {
        }

        /**
         * Missing string keys give "" and missing numbers give 0.
         */
        public ClassPKListItem(JSONObject object) {
            this.pkId = object.optInt("pkId");
            this.pkTime = object.optLong("pkTime");
            this.pkResult = object.optInt("pkResult");

            this.classId = object.optString("classId");
            this.className = object.optString("className");
            this.schoolName = object.optString("schoolName");
            this.headPhoto = object.optString("headPhoto");

            this.pkClassId = object.optString("pkClassId");
            this.pkClassName = object.optString("pkClassName");
            this.pkSchoolName = object.optString("pkSchoolName");
            this.pkHeadPhoto = object.optString("pkHeadPhoto");
        }

    }

    public final static class President implements Serializable {

        public String name;
        public String headPhoto;
        public boolean isVip;
        public int vipType;
        public String headPhotoFrame;

        public President() {}

        public President(JSONObject jsonObject) {
            if(jsonObject != null) {
                name = jsonObject.optString("name");
                headPhoto = jsonObject.optString("headPhoto");
                headPhotoFrame = jsonObject.optString("headPhotoFrame");
                vipType = jsonObject.optInt("vipType");
                isVip = jsonObject.optInt("isVip") == 1;
            }
        }
    }

}
