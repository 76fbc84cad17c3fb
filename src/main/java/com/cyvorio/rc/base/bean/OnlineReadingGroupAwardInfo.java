/*
 * Reads group award status from the "data" object. Two flags are decoded from integers, while
 * coin, physical card count, join status and teacher id are copied directly. Without data, every
 * field keeps its previous value.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineReadingGroupAwardInfo extends BaseObject implements Serializable {

    public boolean isGet;
    public boolean canGetAward;
    public int coin;
    public int physicalCard;
    public int joinStatus;
    public String teacherWxId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            // Example: isGet 1 gives true. 0, 2 or a missing key give false, and canGetAward
            // follows the same rule.
            isGet = dataObj.optInt("isGet") == 1 ? true : false;
            canGetAward = dataObj.optInt("canGetAward") == 1 ? true : false;
            coin = dataObj.optInt("coin");
            physicalCard = dataObj.optInt("physicalCard");
            joinStatus = dataObj.optInt("joinStatus");
            teacherWxId = dataObj.optString("teacherWxId");
        }
    }
}
