/*
 * Parses a star ranking answer: data.info becomes the current user's own entry and each object in
 * data.list becomes a ranked entry, both through parseUserInfo. StarRankUserInfo adds stars, city,
 * grade and win count to the inherited rank user fields.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.bean.OnlineRankInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarRankInfo extends OnlineRankInfo {

    public List<StarRankUserInfo> rankList;
    public StarRankUserInfo ownInfo;
    public int noEnoughData = 0;//没有练习数据

    public static class StarRankUserInfo extends OnlineRankInfo.RankUserInfo implements Serializable {
        public String stars;
        /** The student's city, grade id and number of wins, which only the star rank shows. */
        public String city;
        public String gradeId;
        public int winTimes;
    }


    /**
     * Static, so it serves both the own entry and each list entry; rank, stars and gradeId are
     * kept as strings. integral is set only when its key is present, so an absent key leaves the
     * inherited field's default instead of forcing 0.
     */
    public static StarRankUserInfo parseUserInfo(JSONObject object) {
        StarRankUserInfo userInfo = new StarRankUserInfo();
        userInfo.rank = object.optString("rank");
        userInfo.headPhoto = object.optString("headPhoto");
        userInfo.headPhotoFrame = object.optString("headPhotoFrame");
        userInfo.userName = object.optString("userName");
        userInfo.school = object.optString("school");
        // isVip is true only for the number 1.
        userInfo.isVip = object.optInt("isVip") == 1;
        userInfo.vipType = object.optInt("vipType");
        userInfo.city = object.optString("city");
        userInfo.stars = object.optString("stars");
        userInfo.gradeId = object.optString("gradeID");
        userInfo.backgroundUrl = object.optString("backgroundUrl");
        if(object.has("integral")){
            userInfo.integral = object.optInt("integral");
        }
        userInfo.winTimes = object.optInt("winTimes");
        return userInfo;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        JSONObject object = data.optJSONObject("data");
        JSONObject info = object.optJSONObject("info");

        // ownInfo is null when data has no info object.
        ownInfo = info != null ? parseUserInfo(info) : null;

        JSONArray array = object.optJSONArray("list");
        // Replaced on each parse, and empty rather than null when list is absent.
        rankList = new ArrayList<StarRankUserInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (jsonObject != null) {
                    StarRankUserInfo userInfo = parseUserInfo(jsonObject);
                    rankList.add(userInfo);
                }

            }
        }
        // Falls back to 0 when the key is absent.
        noEnoughData = object.optInt("noEnoughData",0);
    }


}
