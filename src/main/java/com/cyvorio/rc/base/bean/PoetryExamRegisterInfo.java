/*
 * Parses a match registration's data object into plain fields. publishTime is read from key
 * mPubTime and matchType from ssmatchType, so those field names and JSON keys differ.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class PoetryExamRegisterInfo extends BaseObject {

    /**id**/
    public int matchId;

    public long publishTime;

    /**规则**/
    public String matchRule;

    /**学段**/
    public String sectionName;

    /** 比赛类型**/
    public int matchType;

    /**总题数**/
    public int questionCnt;

    /**答题时间**/
    public String answerTime;

    /**名称**/
    public String matchName;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // The explicit default 0 is the same value optInt returns for a missing or non-numeric
        // matchId.
        matchId = data.optInt("matchId", 0);
        publishTime = data.optLong("mPubTime");
        matchRule = data.optString("matchRule");
        sectionName = data.optString("sectionName");
        matchType = data.optInt("ssmatchType");
        questionCnt = data.optInt("questionCnt");
        answerTime = data.optString("answerTime");
        matchName = data.optString("matchName");
    }
}
