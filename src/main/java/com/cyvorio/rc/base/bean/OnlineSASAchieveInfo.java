/*
 * Reads one award's type, name, value and time from the response's "award" object; when that
 * object is absent the fields keep their defaults of zero and null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSASAchieveInfo extends BaseObject implements Serializable {

    public int awardType;
    public String awardName;
    public int awardValue;
    public long awardTime;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject obj = response.optJSONObject("award");
        if (obj != null) {
            awardType = obj.optInt("award_type");
            awardName = obj.optString("award_name");
            awardValue = obj.optInt("award_value");
            awardTime = obj.optLong("award_time");
        }
    }
}
