package com.cyvorio.enmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * A student's result of one match level: passed or not, stars and coins won, chances left and
 * whether a parent's help was asked.
 */
public class EnMatchCheckpointResultInfo extends BaseObject {

    public int levelId;
    public boolean isSuccess;
    public int starCount;
    public int coinCount;
    public int remainChanceCount;
    public int seekHelpStatus;
    public String resultDesc;
    public String rankListUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            levelId = data.optInt("levelId");
            isSuccess = data.optBoolean("isSuccess");
            starCount = data.optInt("starCount");
            coinCount = data.optInt("coinCount");
            remainChanceCount = data.optInt("remainChanceCount");
            seekHelpStatus = data.optInt("seekHelpStatus");
            resultDesc = data.optString("resultDesc");
            rankListUrl = data.optString("rankListUrl");
        }
    }
}
