/*
 * Parses a challenge ranking: each entry of data.topN becomes a rank user with a name, a photo, a
 * right rate and a student id, kept in array order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：挑战排行榜单
 */
public class EnShChallengeRankInfo extends BaseObject {

    public List<EnChallengeRankUserInfo> rankUsers;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("topN");
        // rankUsers is rebuilt on each parse, so earlier entries are dropped.
        rankUsers = new ArrayList<EnChallengeRankUserInfo>();
        for (int i=0;i<jsonArray.length();i++) {
            EnChallengeRankUserInfo userInfo = new EnChallengeRankUserInfo(jsonArray.optJSONObject(i));
            rankUsers.add(userInfo);
        }
    }

    /**
     * An inner class with a private constructor, so instances come only from the enclosing parse.
     */
    public class EnChallengeRankUserInfo {

        public String username;
        /**
         * studentId is read as a string here.
         */
        public String studentId;
        public int rightRate;
        /**
         * selected is not read from JSON and starts false, so callers set it.
         */
        public boolean selected;
        public String headPhoto;

        private EnChallengeRankUserInfo(JSONObject jsonObject) {

            this.username = jsonObject.optString("username");
            this.headPhoto = jsonObject.optString("headPhoto");
            this.rightRate = jsonObject.optInt("rightRate");
            this.studentId = jsonObject.optString("studentId");
        }

    }
}
