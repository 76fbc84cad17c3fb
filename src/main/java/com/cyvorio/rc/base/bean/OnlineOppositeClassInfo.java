/*
 * Reads one opposing class's id, names, photo and remaining tries from the response's data object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineOppositeClassInfo extends BaseObject implements Serializable {
    public String classId;
    public String className;
    public String schoolName;
    public String headPhoto;
    /**
     * parse never sets count, so it keeps its previous value, 0 on a new object.
     */
    public int count;
    public int leftTimes;
    /**
     * The PK this class takes part in, set by the PK list
     */
    public int pkId;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject object = jsonResponse.optJSONObject("data");
        if (object != null) {
            classId = object.optString("classId");
            className = object.optString("className");
            schoolName = object.optString("schoolName");
            headPhoto = object.optString("headPhoto");
            leftTimes = object.optInt("leftTimes");
        }
    }
}
