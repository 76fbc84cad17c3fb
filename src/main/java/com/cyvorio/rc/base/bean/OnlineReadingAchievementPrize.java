/*
 * Reads the prize type and prize count from the response's "data" object after the base parse.
 * Without data, both keep their previous values, which are null and 0 on a new object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineReadingAchievementPrize extends BaseObject implements Serializable {

    public String prizeType;
    public int prizeNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            prizeType = dataObj.optString("prizeType");
            prizeNum = dataObj.optInt("prizeNum");
        }
    }

}
