/*
 * Reads a video explanation's data from the response's data object: the map id, star totals, a
 * video URL, a section name and the list of levels beneath it. parse creates levels afresh only
 * when data is present, so without data it stays null, and with data but no levelList it is empty.
 * Each levelList entry becomes one Level, in server order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outer class does not implement Serializable itself, unlike its Level entries.
 */
public class OnlineScienceVideoExplainInfo extends BaseObject {

    public String mapId;
    public int star;
    public int totalStar;
    public String videoUrl;
    public String sectionName;
    public ArrayList<Level> levels;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            mapId = data.optString("mapId");
            star = data.optInt("star");
            totalStar = data.optInt("totalStar");
            videoUrl = data.optString("videoUrl");
            sectionName = data.optString("sectionName");
            levels = new ArrayList<>();
            JSONArray levelList = data.optJSONArray("levelList");
            if (levelList != null) {
                for (int i = 0; i < levelList.length(); i++) {
                    JSONObject levelObj = levelList.optJSONObject(i);
                    Level level = new Level(levelObj);
                    levels.add(level);
                }
            }
        }
    }

    public static class Level implements Serializable {

        public String sectionId;
        public String sectionName;
        public int status;
        public int spendTime;
        public int rewardType;
        public int rewardCount;

        /**
         * Missing keys read as empty strings or 0.
         */
        public Level(JSONObject jsonObject) {
            sectionId = jsonObject.optString("sectionId");
            sectionName = jsonObject.optString("sectionName");
            status = jsonObject.optInt("status");
            spendTime = jsonObject.optInt("spendTime");
            rewardType = jsonObject.optInt("rewardType");
            rewardCount = jsonObject.optInt("rewardCount");
        }

    }

    public @interface TYPE {}


}
