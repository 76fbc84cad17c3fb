/*
 * Parses a poetry match: the match ids and name from data.matchInfo, and one ModuleChallenge per
 * element of data.challengeList. Each challenge overwrites poetryName on the outer object in turn.
 * It ends up holding the last challenge's poetryName, or stays unchanged if the list is missing or
 * empty. challenges is created with the object and only appended to.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePoetryModuleMapInfo extends BaseObject {

    public String matchId;
    public String classId;
    public String matchName;
    public String poetryName;

    public List<ModuleChallenge> challenges = new ArrayList<ModuleChallenge>();

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);

        JSONObject dataObject = jsonResponse.optJSONObject("data");
        if (dataObject != null) {
            JSONObject matchInfoObject = dataObject.optJSONObject("matchInfo");
            if (matchInfoObject != null) {
                matchId = matchInfoObject.optString("matchId");
                classId = matchInfoObject.optString("classId");
                matchName = matchInfoObject.optString("matchName");
            }

            JSONArray challengesArray = dataObject.optJSONArray("challengeList");
            if(challengesArray != null){
                for (int i = 0; i < challengesArray.length(); i++) {
                    JSONObject object = challengesArray.optJSONObject(i);
                    ModuleChallenge challenges = new ModuleChallenge();
                    challenges.parse(object);
                    // For challenges with poetryName A and then B, poetryName ends as B.
                    poetryName = challenges.poetryName;
                    this.challenges.add(challenges);
                }
            }
        }
    }

    /**
     * Inner class, tied to the map info object that created it.
     */
    public class ModuleChallenge {
        public String challengeName;
        public int starCnt;
        public boolean open;
        public String homeworkId;
        public int challengeIndex;
        public int challengeNo;
        public String poetryName;

        public void parse(JSONObject jsonObject) {
            poetryName = jsonObject.optString("poetryName");
            challengeName = jsonObject.optString("challengeName");
            homeworkId = jsonObject.optString("homeworkId");
            // open is read as a JSON boolean; a missing key gives false.
            open = jsonObject.optBoolean("open");
            starCnt = jsonObject.optInt("starCnt");
            challengeNo = jsonObject.optInt("challengeNo");
            // challengeIndex is not read from JSON; it copies challengeNo, so challengeNo 3 gives
            // challengeIndex 3.
            challengeIndex = challengeNo;
        }
    }
}
