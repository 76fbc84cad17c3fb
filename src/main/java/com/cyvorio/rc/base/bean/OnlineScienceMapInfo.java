/*
 * Parses the detail of one science map: after the parent class's parse, it reads map settings and
 * progress from "data", then builds the level list and the treasure list from two arrays.
 * ScienceLevelInfo and ScienceTreasureInfo each copy their fields from one array element. A
 * JSONException from either array read ends the parse, and both lists stay null when their arrays
 * are empty.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：科学地图详情
 */
public class OnlineScienceMapInfo extends OnlineMapListInfo implements Serializable {

    public String mapId;
    public String mapName;
    public String productId;
    public String medalTitle;
    public String mapPlot;
    public String mapVersion;
    public String mapMd5;
    public String mapUrl;
    public int medalStatus;
    public int passRewardType;
    public int keyCount;
    public int curLevel;
    public int passRewardCount;
    public int totalGuessProgress;
    public int passProgress;
    public boolean isBought;
    public List<ScienceLevelInfo> levels;
    public List<ScienceTreasureInfo> treasures;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            JSONObject joData = jsonObject.optJSONObject("data");
            mapId = joData.optString("mapId");
            mapName = joData.optString("mapName");
            productId = joData.optString("productId");
            mapVersion = joData.optString("mapVersion");
            mapMd5 = joData.optString("mapMd5");
            mapUrl = joData.optString("mapUrl");
            keyCount = joData.optInt("keyCount");
            curLevel = joData.optInt("curLevel");
            // Any non-zero value counts as bought, so 1, 2 or -1 all give true.
            isBought = joData.optInt("isBuy") != 0;

            medalStatus = joData.optInt("medalStatus");
            passProgress = joData.optInt("passProgress");
            totalGuessProgress = joData.optInt("totalGuessProgress");
            passRewardType = joData.optInt("passRewardType");
            passRewardCount = joData.optInt("passRewardCount");
            medalTitle = joData.optString("medalTitle");
            mapPlot = joData.optString("mapPlot");
            // getJSONArray throws when "levelList" is missing or not an array. The catch then
            // skips treasureList too, leaving treasures as it was.
            JSONArray levelArray = joData.getJSONArray("levelList");
            if (levelArray != null && levelArray.length() > 0) {
                levels = new ArrayList<>();
                for (int i = 0; i < levelArray.length(); i++) {
                    ScienceLevelInfo level = new ScienceLevelInfo(levelArray.optJSONObject(i));
                    levels.add(level);
                }
            }

            // This is the same strict read: a missing "treasureList" leaves levels filled but
            // treasures unset.
            JSONArray treasureArray = joData.getJSONArray("treasureList");
            if (treasureArray != null && treasureArray.length() > 0) {
                treasures = new ArrayList<>();
                for (int i = 0; i < treasureArray.length(); i++) {
                    ScienceTreasureInfo treasure = new ScienceTreasureInfo(treasureArray.optJSONObject(i));
                    treasures.add(treasure);
                }
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Unlike the level class it extends BaseObject, so building one runs the full parse chain,
     * including BaseObject.parse on the element.
     */
    public static class ScienceTreasureInfo extends BaseObject implements Serializable {

        public String id;
        public int type;
        public String afterLevel;
        public int status;
        public int count;

        /**
         * Fields are filled by delegating to parse, so constructing and parsing happen in one
         * step.
         */
        public ScienceTreasureInfo(JSONObject jsonObject) {
            parse(jsonObject);
        }

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            id = jsonObject.optString("id");
            type = jsonObject.optInt("type");
            afterLevel = jsonObject.optString("afterLevel");
            status = jsonObject.optInt("status");
            count = jsonObject.optInt("count");
        }
    }

    /**
     * As a non-static inner class, each instance is tied to the enclosing map info and can only be
     * created from one, as parse does.
     */
    public class ScienceLevelInfo implements Serializable {
        public int levelId;
        public boolean unlocked;
        public boolean isDemo;
        public int guessed;
        public int status;
        public int missionNum;
        public String friendHeadPhoto;

        public ScienceLevelInfo(JSONObject jsonObject) {
            levelId = jsonObject.optInt("levelId");
            // unlocked and isDemo are JSON booleans that default to false; the int fields default
            // to 0.
            unlocked = jsonObject.optBoolean("unlocked");
            isDemo = jsonObject.optBoolean("isDemo");
            guessed = jsonObject.optInt("guessed");
            status = jsonObject.optInt("status");
            missionNum = jsonObject.optInt("missionNum");
            friendHeadPhoto = jsonObject.optString("friendHeadPhoto");
        }
    }

}
