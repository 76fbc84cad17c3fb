/*
 * Turns a server reply into the list of training maps. parse reads the array under data.mapList
 * and builds one OnlineMapInfo per object entry, each copying its fields straight from that entry.
 * BaseObject.parse handles the reply's common fields before the list is read.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The training maps the student can pick.
 */
public class OnlineMapListInfo extends BaseObject {

    /**
     * Empty until parse runs, so readers never see null.
     */
    public List<OnlineMapInfo> mapList = new ArrayList<OnlineMapInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray list = data != null ? data.optJSONArray("mapList") : null;
        // A new list is made on every parse, so parsing a second reply replaces the maps instead
        // of adding to them. Without data or mapList it stays empty.
        mapList = new ArrayList<OnlineMapInfo>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not JSON objects, such as null or a number, are skipped.
                if (item != null) {
                    mapList.add(new OnlineMapInfo(item));
                }
            }
        }
    }

    public static class OnlineMapInfo implements Serializable {
        public String mapId;
        public String title;
        public String subTitle;
        public String imageUrl;
        public int personNum;
        public int leftNum;
        public int state;
        public int finishedNum;
        public int totalNum;

        /**
         * A missing key gives "" for the texts and 0 for the numbers, as optString and optInt do.
         */
        public OnlineMapInfo(JSONObject json) {
            mapId = json.optString("mapId");
            title = json.optString("title");
            subTitle = json.optString("subTitle");
            imageUrl = json.optString("imageUrl");
            personNum = json.optInt("personNum");
            leftNum = json.optInt("leftNum");
            state = json.optInt("state");
            finishedNum = json.optInt("finishedNum");
            totalNum = json.optInt("totalNum");
        }
    }
}
