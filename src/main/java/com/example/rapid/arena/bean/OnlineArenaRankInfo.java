/*
 * Parses the arena ranking response: whether the player is in a class, the player's own row from
 * data.user, and the ranking rows from data.list, all into the same OnlineArenaRankUserInfo shape.
 * Rank, level and cups stay strings, and only isVip becomes a boolean, true when it equals 1.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineArenaRankInfo extends BaseObject implements Serializable {

    public List<OnlineArenaRankUserInfo> list;
    public boolean mInClass;
    public OnlineArenaRankUserInfo user;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // inClass of 1 gives true; any other value, or a missing key read as 0, gives
                // false.
                this.mInClass = data.optInt("inClass") == 1;
                JSONObject userJson = data.optJSONObject("user");
                // Without a "user" object the user field is not assigned and stays null on a new
                // instance.
                if (userJson != null) {
                    this.user = new OnlineArenaRankUserInfo();
                    this.user.rank = userJson.optString("rank");
                    this.user.headPhoto = userJson.optString("headPhoto");
                    this.user.userName = userJson.optString("userName");
                    this.user.level = userJson.optString("level");
                    this.user.vip = userJson.optInt("isVip") == 1;
                    this.user.cups = userJson.optString("cups");
                    this.user.backgroundUrl = userJson.optString("backgroundUrl");
                }
                JSONArray listArray = data.optJSONArray("list");
                // A missing or empty "list" array leaves list unassigned, so it can be null after
                // parse.
                if (listArray != null && listArray.length() > 0) {
                    this.list = new ArrayList();
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject item = listArray.optJSONObject(i);
                        OnlineArenaRankUserInfo onlineArenaRankUserInfo = new OnlineArenaRankUserInfo();
                        // This row mapping repeats the user block above key for key, so a new key
                        // has to be added in both places.
                        onlineArenaRankUserInfo.rank = item.optString("rank");
                        onlineArenaRankUserInfo.headPhoto = item.optString("headPhoto");
                        onlineArenaRankUserInfo.userName = item.optString("userName");
                        onlineArenaRankUserInfo.level = item.optString("level");
                        // Same rule as the user row: only isVip equal to 1 gives true.
                        onlineArenaRankUserInfo.vip = item.optInt("isVip") == 1;
                        onlineArenaRankUserInfo.cups = item.optString("cups");
                        onlineArenaRankUserInfo.backgroundUrl = item.optString("backgroundUrl");
                        this.list.add(onlineArenaRankUserInfo);
                    }
                }
            }
        }
    }

    /**
     * Used both for the player's own row and for each ranking row.
     */
    public static class OnlineArenaRankUserInfo implements Serializable {
        public String backgroundUrl;
        public String cups;
        public String headPhoto;
        public String level;
        public String rank;
        public String userName;
        public boolean vip;
    }
}
