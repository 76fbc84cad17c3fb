/*
 * Reads the testId string from the response's data object and leaves it null when data is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineLivingTestResultInfo extends BaseObject implements Serializable{

    public String testId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dateJson = jsonObject.optJSONObject("data");
        if (dateJson == null) {
            return;
        }
        testId = dateJson.optString("testId");
    }
}
