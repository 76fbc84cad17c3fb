/*
 * Reads one integer status from the response's "data" object. A missing key gives 0, and a missing
 * data object leaves the previous value.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineReadingGroupSVIPAwardInfo extends BaseObject implements Serializable {

    public int status;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            status = dataObj.optInt("status");
        }
    }
}
