/*
 * Holds a match summary and its challenge list, parsed from a response's data object. parse copies
 * data.matchInfo into the flat fields when that object exists. It rebuilds challengeList as a new
 * list with one ChallengeInfo per element of data.challengeList, in array order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinyinPlanetInfo extends BaseObject {
    public String matchName;
    public int matchId;
    public int classId;
    public int starCnt;
    public int allPower;
    /**
     * Like the other matchInfo fields, this reads as 0 when its key is absent, because optInt
     * supplies that default.
     */
    public int hasPower;
    public int isFinish;
    public String toast;
    public String matchRank;
    public String prizeRank;
    public String prizeUrl;
    public int matchStu;
    /**
     * 0: the match is running (its rank is matchRank), else ended (final rank prizeRank)
     */
    public int activityState;
    /**
     * 0: the prize has not been taken
     */
    public int awardState;
    public int lightCount;
    /**
     * Null until the first parse; each parse replaces it with a fresh list.
     */
    public ArrayList<ChallengeInfo> challengeList;


    /**
     * Static nested, so it needs no outer instance. Every field is read with an opt getter, so a
     * missing key yields 0, false or an empty string instead of throwing.
     */
    public static class ChallengeInfo {

        public String challengeName;
        public int challengeId;
        public boolean open;
        public boolean canPullQuestion;
        public int starCnt;
        public String toast;
        public int avgCount;
        public int hasGetAimTimes;
        public int aimTimes;
        public ChallengeInfo(JSONObject jsonObject) {
            challengeName = jsonObject.optString("challengeName");
            challengeId = jsonObject.optInt("challengeId");
            open = jsonObject.optBoolean("open");
            canPullQuestion = jsonObject.optBoolean("canPullQuestion");
            starCnt = jsonObject.optInt("starCnt");
            toast = jsonObject.optString("toast");
            avgCount = jsonObject.optInt("avgCount");
            hasGetAimTimes = jsonObject.optInt("hasGetAimTimes");
            aimTimes = jsonObject.optInt("aimTimes");
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject matchInfo = data.optJSONObject("matchInfo");
        // Without matchInfo none of these fields are reset, so a reused object keeps the values
        // from its previous parse.
        if(matchInfo != null) {
            matchName = matchInfo.optString("matchName");
            matchId = matchInfo.optInt("matchId");
            classId = matchInfo.optInt("classId");
            starCnt = matchInfo.optInt("starCnt");
            hasPower = matchInfo.optInt("hasPower");
            allPower = matchInfo.optInt("allPower");
            isFinish = matchInfo.optInt("isFinish");
            toast = matchInfo.optString("toast");
            matchRank = matchInfo.optString("matchRank");
            prizeRank = matchInfo.optString("prizeRank");
            prizeUrl = matchInfo.optString("prizeUrl");
            matchStu = matchInfo.optInt("matchStu");
            activityState = matchInfo.optInt("activityState");
            awardState = matchInfo.optInt("awardState");
            lightCount = matchInfo.optInt("lightCount");
        }


        JSONArray challengeArray = data.optJSONArray("challengeList");
        // Created before the null check, so a response without challengeList leaves an empty list
        // rather than null or stale entries.
        challengeList = new ArrayList<>();
        if (challengeArray != null) {
            for (int i = 0; i < challengeArray.length(); i++) {
                JSONObject jsonObject1 = challengeArray.optJSONObject(i);
                ChallengeInfo challengeInfo = new ChallengeInfo(jsonObject1);
                challengeList.add(challengeInfo);
            }
        }
    }
}
