/*
 * Parses the "data" object of a match-map response into map-wide fields (stars, help state, extra
 * chances) and one MatchLevelInfo per level object. The org.json opt calls turn a missing key into
 * 0, false or an empty string rather than failing.
 */
package com.cyvorio.enmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The levels of an English match map with the student's stars, chances and a parent's help.
 */
public class EnMatchLevelInfo extends BaseObject {

    public int starCount;
    public boolean hasAnswered;
    public String rulesUrl;
    public String rankUrl;
    public int helpStatus;
    public boolean hasPopped;
    public int helpLevel;
    public int extraChanceCount;
    /**
     * Created once per object; parse only appends to it.
     */
    public List<MatchLevelInfo> levels = new ArrayList<MatchLevelInfo>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // With a null response or no "data" object, every field keeps its default and levels stays
        // as it was.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        starCount = data.optInt("starCount");
        hasAnswered = data.optBoolean("hasAnswered");
        rulesUrl = data.optString("rulesUrl");
        rankUrl = data.optString("rankUrl");
        helpStatus = data.optInt("helpStatus");
        hasPopped = data.optBoolean("hasPopped");
        helpLevel = data.optInt("helpLevel");
        extraChanceCount = data.optInt("extraChanceCount");
        JSONArray array = data.optJSONArray("levels");
        // A missing "levels" array simply skips the loop.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped, so positions in levels can differ from the
            // array's: [obj, 5, obj] gives two levels, and the second came from index 2.
            if (item == null) {
                continue;
            }
            MatchLevelInfo level = new MatchLevelInfo();
            level.levelId = item.optInt("levelId");
            level.locked = item.optBoolean("locked");
            level.noChanceLeft = item.optBoolean("noChanceLeft");
            level.needConfirm = item.optBoolean("needConfirm");
            level.leftChance = item.optInt("leftChance");
            level.totalChance = item.optInt("totalChance");
            level.starCount = item.optInt("starCount");
            level.confirmContent = item.optString("confirmContent");
            level.confirmTips = item.optString("confirmTips");
            levels.add(level);
        }
    }

    /**
     * Serializable, so a single level can be put into a Bundle as one value.
     */
    public static class MatchLevelInfo implements Serializable {
        public int levelId;
        public boolean locked;
        public boolean noChanceLeft;
        public boolean needConfirm;
        public int leftChance;
        public int totalChance;
        public int starCount;
        public String confirmContent;
        public String confirmTips;
    }
}
