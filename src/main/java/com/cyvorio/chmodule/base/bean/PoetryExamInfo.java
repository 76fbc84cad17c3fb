/*
 * Parses a match response's data object into its summary fields and a list of ChallengeInfo, after
 * the base class handles the envelope. Each flag counts as set when it is sent either as 1 or as
 * true. Without a data object nothing beyond the base class is read.
 */
package com.cyvorio.chmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poetry match of the Chinese module: its stars, sign-up, exam type ("C" for the challenge
 * version), pages and challenges.
 */
public class PoetryExamInfo extends BaseObject {

    public int starCount;
    public boolean signedUp;
    public String examType;
    public String prizeUrl;
    public String ruleUrl;
    /**
     * Filled by parse in response order; items accumulate across repeated parse calls.
     */
    public ArrayList<ChallengeInfo> challengeList = new ArrayList<ChallengeInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        starCount = data.optInt("starCount");
        // Both reads are needed: "signedUp": 1 passes through optInt, while "signedUp": true gives
        // 0 from optInt and true from optBoolean.
        signedUp = data.optInt("signedUp") == 1 || data.optBoolean("signedUp");
        examType = data.optString("examType");
        prizeUrl = data.optString("prizeUrl");
        ruleUrl = data.optString("ruleUrl");
        JSONArray array = data.optJSONArray("challengeList");
        // Entries that are not objects are skipped, so list positions can differ from the array's
        // indexes.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ChallengeInfo challenge = new ChallengeInfo();
            challenge.levelName = item.optString("levelName");
            challenge.unlocked = item.optInt("unlocked") == 1 || item.optBoolean("unlocked");
            challenge.status = item.optInt("status");
            // The -1 fallback applies only when the key is missing or not a number; an explicit 0
            // stays 0.
            challenge.starCount = item.optInt("starCount", -1);
            challenge.score = item.optInt("score", -1);
            // Missing times read as 0.
            challenge.startTime = item.optLong("startTime");
            challenge.endTime = item.optLong("endTime");
            challengeList.add(challenge);
        }
    }

    /**
     * One challenge (level) of the match: status 0 not started, 1 open, 2 ended; starCount and
     * score are -1 before it is played; times in seconds.
     */
    public static class ChallengeInfo implements Serializable {
        public String levelName;
        public boolean unlocked;
        public int status;
        public int starCount;
        public int score;
        public long startTime;
        public long endTime;
    }
}
