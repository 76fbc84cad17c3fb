/*
 * Reads the school, teacher name, class name and head photo strings after the base parse. It takes
 * them from the top level of the JSON object, not from a nested "data" object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 班级教师信息
 */
public class OnlineQueryClassInfo extends BaseObject {

    public String school;
    public String teacherName;
    public String className;
    public String headPhoto;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        school = jsonObject.optString("school");
        teacherName = jsonObject.optString("teacherName");
        className = jsonObject.optString("className");
        headPhoto = jsonObject.optString("headPhoto");
    }

}
