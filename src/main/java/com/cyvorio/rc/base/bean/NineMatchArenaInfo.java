/*
 * Reads a match's name, rules address and arena list from the data object, and records whether any
 * arena has type 2.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NineMatchArenaInfo extends BaseObject implements Serializable {

    public String matchName;
    public String rulesUrl;

    public boolean hasSpecialArena;
    public List<ArenaInfo> arenas = new ArrayList<ArenaInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            matchName = jsonData.optString("matchName");
            rulesUrl = jsonData.optString("rulesUrl");
            JSONArray jsonArray = jsonData.optJSONArray("arenaList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch then ends parsing, keeping only the arenas added before that element.
                    ArenaInfo arenaInfo = new ArenaInfo(jsonArray.getJSONObject(i));
                    // Once set, hasSpecialArena is never reset inside parse.
                    if (arenaInfo.arenaType == 2) {
                        hasSpecialArena = true;
                    }
                    arenas.add(arenaInfo);
                }
            }
        } catch (JSONException e) {
        }
    }

    public static class ArenaInfo {
        public int arenaType;
        public int arenaId;
        public int restTimes;
        public String arenaTitle;
        public String arenaDescription;

        public ArenaInfo(JSONObject jsonObject) {
           // Missing keys get explicit fallbacks: arenaType 1, arenaId 0 and restTimes -1.
           arenaType = jsonObject.optInt("arenaType", 1);
            arenaId = jsonObject.optInt("arenaId", 0);
            restTimes = jsonObject.optInt("restTimes", -1);
            arenaTitle = jsonObject.optString("arenaTitle");
            arenaDescription = jsonObject.optString("arenaDescription");
        }
    }

}
