/*
 * Reads a remaining-count status from the data object: a pk id, the times left, an opened flag, an
 * end date and time, and two coin values kept as strings. Nothing is set when data is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineStatusRemainCountInfo extends BaseObject {

    public String openClassPk;
    public int leftTimes;
    public boolean opened;
    public String endDate;
    public String endTime;
    public String personCoins;
    public String classCoins;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            openClassPk = data.optString("openClassPk");
            leftTimes = data.optInt("leftTimes");
            // optString turns a numeric 1 into "1", so both 1 and "1" give true. A missing status
            // reads as an empty string and gives false.
            opened = data.optString("status").equals("1");
            endDate = data.optString("endDate");
            endTime = data.optString("endTime");
            personCoins = data.optString("personCoins");
            classCoins = data.optString("classCoins");
        }
    }

}
