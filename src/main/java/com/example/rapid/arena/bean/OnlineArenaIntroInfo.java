/*
 * Parses the arena intro response, whose "data" is a JSON array of level entries, into
 * ArenaIntroInfo rows holding cups, integral, photo, level name and grade name, all as strings.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineArenaIntroInfo extends BaseObject implements Serializable {

    public List<ArenaIntroInfo> introList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            JSONArray dataArray = json.optJSONArray("data");
            // When "data" is missing or an empty array, no list is created and introList stays
            // null or keeps its earlier list, so callers must handle null.
            if (dataArray != null && dataArray.length() > 0) {
                this.introList = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.optJSONObject(i);
                    ArenaIntroInfo arenaIntroInfo = new ArenaIntroInfo();
                    // Values are read as strings, so a numeric JSON value such as 100 becomes
                    // "100".
                    arenaIntroInfo.cups = item.optString("cups");
                    arenaIntroInfo.integral = item.optString("integral");
                    arenaIntroInfo.photo = item.optString("photo");
                    arenaIntroInfo.levelName = item.optString("levelName");
                    arenaIntroInfo.gradeName = item.optString("gradeName");
                    this.introList.add(arenaIntroInfo);
                }
            }
        }
    }

    public static class ArenaIntroInfo implements Serializable {
        public String cups;
        public String gradeName;
        public String integral;
        public String levelName;
        public String photo;
    }
}
