/*
 * Builds a level map model from the data object of a response: unit name, pay status, current
 * level, the map files to load and one entry per level. parse appends to mapUrlList and levelList
 * without clearing them, so each further call adds more entries. Both lists start empty and stay
 * empty when data or an array is missing. MapUrl and LevelInfo each read one array element and
 * leave their fields at defaults when that element is null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseMapInfo extends BaseObject implements Serializable {

    public String limitFrom;

    public List<MapUrl> mapUrlList = new ArrayList<MapUrl>();
    public int payStatus;

    public String unitName;
    public int currentLevel;

    public boolean canBeginNew;

    public List<LevelInfo> levelList = new ArrayList<LevelInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object every field keeps its default, including currentLevel at 0.
        if (data == null) {
            return;
        }
        this.unitName = data.optString("unitName");
        this.payStatus = data.optInt("payStatus");
        int canBeginNewLevel = data.optInt("canBeginNewLevel");
        this.canBeginNew = canBeginNewLevel == 1;
        // A missing currentLevel reads as 1.
        this.currentLevel = data.optInt("currentLevel",1);
        this.limitFrom = data.optString("limitFrom");
        JSONArray mapUrls = data.optJSONArray("mapUrls");
        if (mapUrls != null && mapUrls.length() > 0) {
            for (int i = 0; i < mapUrls.length(); i++) {
                JSONObject mapObject = mapUrls.optJSONObject(i);
                // Non-object elements still add a MapUrl, with all its fields null.
                MapUrl mapUrl = new MapUrl(mapObject);
                this.mapUrlList.add(mapUrl);
            }
        }
        JSONArray levels = data.optJSONArray("levelList");
        if (levels != null && levels.length() > 0) {
            for (int i = 0; i < levels.length(); i++) {
                JSONObject levelObj = levels.optJSONObject(i);
                // Non-object elements likewise add a LevelInfo with defaults, including levelType
                // 0, since the fallback runs only after the null check.
                LevelInfo levelInfo = new LevelInfo(levelObj);
                this.levelList.add(levelInfo);
            }
        }
    }

    public static class MapUrl implements Serializable {
        public String mapUrl;
        public String mapMd5;
        public String mapVersion;

        public MapUrl(JSONObject obj) {
            if (obj == null) {
                return;
            }
            this.mapUrl = obj.optString("mapUrl");
            this.mapMd5 = obj.optString("mapMd5");
            this.mapVersion = obj.optString("mapVersion");
        }
    }

    public static class LevelInfo implements Serializable {

        public String courseSectionId;

        public int subjectType;

        public int totalStar;

        public int star;

        public int status;                  //关卡的状态

        public int exerciseStatus;

        public boolean existPayCoins;

        public boolean review;              //是否是复习

        public int levelType;               //关卡的类型，未下发时复习关卡为22，否则为21

        public boolean hasGetAllCoins;

        public int vipCoin;

        public int vipScore;

        /**
         * Flags arrive as ints, and only the value 1 counts as true.
         */
        public LevelInfo(JSONObject obj) {
            if (obj == null) {
                return;
            }
            this.courseSectionId = obj.optString("courseSectionId");
            this.subjectType = obj.optInt("subjectType");
            this.totalStar = obj.optInt("totalStar");
            this.star = obj.optInt("star");
            this.status = obj.optInt("status");
            this.exerciseStatus = obj.optInt("exerciseStatus");
            this.existPayCoins = obj.optInt("existPayCoins") == 1;
            this.hasGetAllCoins = obj.optInt("hasGetAllCoins") == 1;
            this.vipCoin = obj.optInt("vipCoin");
            this.vipScore = obj.optInt("vipScore");
            this.review = obj.optInt("isReview") == 1;
            this.levelType = obj.optInt("levelType");

            // Any value of zero or below is replaced, so a negative levelType is handled like a
            // missing one; for example isReview 1 with levelType -3 ends as 22.
            if (this.levelType <= 0) {
                if (this.review) {
                    this.levelType = 22;
                } else {
                    this.levelType = 21;
                }
            }
        }
    }


}
