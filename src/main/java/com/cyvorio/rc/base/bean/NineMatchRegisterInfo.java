/*
 * Holds registration details for a match, read from the data object: the id, rule text, section
 * name, publish time and match type.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class NineMatchRegisterInfo extends BaseObject{

    public int matchId;
    public String matchRule;
    public String sectionName;
    public long mPubTime;
    public int matchType;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        matchId = data.optInt("matchId", 0);
        mPubTime = data.optLong("mPubTime");
        matchRule = data.optString("matchRule");
        sectionName = data.optString("sectionName");
        // matchType is read from the key ssmatchType and is 0 when that key is absent.
        matchType = data.optInt("ssmatchType");
    }
}
