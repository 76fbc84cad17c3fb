/*
 * Holds the result returned after a course payment: contact phone, class id, a web page address
 * and whether an address still has to be added, all read from the data object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineLivingPayCourseSuccessInfo extends BaseObject implements Serializable {
    public String telephone;
    public String classId;
    /**
     * Starts as an empty string, so it is never null even when data is missing. optString also
     * gives an empty string for an absent key.
     */
    public String webUrl="";
    public boolean needAddAddress;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dateJson = jsonObject.optJSONObject("data");
        if (dateJson == null) {
            return;
        }
        telephone = dateJson.optString("telephone");
        classId = dateJson.optString("classId");
        webUrl = dateJson.optString("webUrl");
        // True only when isNeedAddAddress equals 1.
        needAddAddress = dateJson.optInt("isNeedAddAddress") == 1;
    }
}
