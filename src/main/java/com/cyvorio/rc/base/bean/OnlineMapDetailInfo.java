/*
 * Parses a training map response into mapInfo, the card counts, and the level and bag lists. A
 * response without data leaves every field as it was. Otherwise the lists are rebuilt, entries
 * that are not objects are skipped, missing numbers read as 0 and missing strings as empty.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One training map: the map itself, its levels and its reward bags, and the study cards the
 * student has for unlocking levels.
 */
public class OnlineMapDetailInfo extends BaseObject {

    public MapInfo mapInfo;
    public int cardCount;
    public int cardCostPerLevel;
    public List<OnlineLevelInfo> levels = new ArrayList<OnlineLevelInfo>();
    public List<OnlineBagInfo> bags = new ArrayList<OnlineBagInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            // Returning here, before the lists are reset, keeps the levels and bags from any
            // earlier parse.
            return;
        }
        JSONObject map = data.optJSONObject("mapInfo");
        // mapInfo is replaced only when mapInfo is present; otherwise it keeps its old value,
        // which is null on a new object.
        if (map != null) {
            mapInfo = new MapInfo();
            mapInfo.mapId = map.optString("mapId");
            mapInfo.mapName = map.optString("mapName");
            mapInfo.cartoonUrl = map.optString("cartoonUrl");
            mapInfo.buyStatus = map.optInt("buyStatus");
            mapInfo.cartoonCount = map.optInt("cartoonCount");
        }
        cardCount = data.optInt("cardCount");
        cardCostPerLevel = data.optInt("cardCostPerLevel");
        levels = new ArrayList<OnlineLevelInfo>();
        JSONArray levelArray = data.optJSONArray("levelList");
        // The null check sits in the loop condition, so a missing levelList leaves levels empty.
        for (int i = 0; levelArray != null && i < levelArray.length(); i++) {
            JSONObject item = levelArray.optJSONObject(i);
            if (item != null) {
                OnlineLevelInfo level = new OnlineLevelInfo();
                level.levelId = item.optString("levelId");
                // levelIndex is kept as the string the server sent.
                level.levelIndex = item.optString("levelIndex");
                level.status = item.optInt("status");
                level.knowledgePoint = item.optString("knowledgePoint");
                level.videoUrl = item.optString("videoUrl");
                levels.add(level);
            }
        }
        bags = new ArrayList<OnlineBagInfo>();
        JSONArray bagArray = data.optJSONArray("bagList");
        // bagList is read the same way; each bag keeps the levelId it names.
        for (int i = 0; bagArray != null && i < bagArray.length(); i++) {
            JSONObject item = bagArray.optJSONObject(i);
            if (item != null) {
                OnlineBagInfo bag = new OnlineBagInfo();
                bag.bagId = item.optString("bagId");
                bag.levelId = item.optString("levelId");
                bag.status = item.optInt("status");
                bag.propType = item.optInt("propType");
                bag.cartoonIndex = item.optInt("cartoonIndex");
                bags.add(bag);
            }
        }
    }

    public static class MapInfo implements Serializable {
        public String mapId;
        public String mapName;
        public String cartoonUrl;
        /**
         * 1: bought
         */
        public int buyStatus;
        public int cartoonCount;
    }

    /**
     * status holds the raw number; codes beyond those listed are stored unchanged.
     */
    public static class OnlineLevelInfo implements Serializable {
        public String levelId;
        public String levelIndex;
        /**
         * 1: locked, 2: passed
         */
        public int status;
        public String knowledgePoint;
        public String videoUrl;
    }

    /**
     * As with levels, status is stored as read; an entry without status reads as 0, the closed
     * state.
     */
    public static class OnlineBagInfo implements Serializable {
        public String bagId;
        public String levelId;
        /**
         * 0: closed, 1: can be opened, 2: opened
         */
        public int status;
        public int propType;
        public int cartoonIndex;
    }
}
