/*
 * Holds the ids and rank page address returned after registering for an idiom match, read from the
 * data object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class IdiomMatchRegisterInfo extends BaseObject {
    public int matchId;
    public int classId;
    public int homeworkId;
    public String matchRankUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // matchId, classId and homeworkId all default to 0 when absent, and matchRankUrl defaults
        // to an empty string.
        matchId = data.optInt("matchId", 0);
        classId = data.optInt("classId");
        homeworkId = data.optInt("homeworkId");
        matchRankUrl = data.optString("matchRankUrl");
    }
}
