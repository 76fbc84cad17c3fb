/*
 * Turns a server response into a list of science package entries. parse first lets the base class
 * read the response, then walks data.mapList and copies each object's fields into a new
 * OnlineSciencePackageInfo. packages is replaced with a fresh list on every call, before any
 * check, so callers get an empty list rather than null when data or mapList is missing or empty.
 * Entries that are not JSON objects are skipped, so the list can be shorter than mapList.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSciencePackageListInfo extends BaseObject implements Serializable {

    public List<OnlineSciencePackageInfo> packages;
    public int mapCount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        packages = new ArrayList<>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }

        // A missing mapCount reads as 0. It is taken from the server and not counted from mapList,
        // so it may differ from packages.size().
        mapCount = data.optInt("mapCount");
        JSONArray mapList = data.optJSONArray("mapList");

        if (mapList == null || mapList.length() <= 0) {
            return;
        }

        for (int i = 0; i < mapList.length(); i++) {
            JSONObject object = mapList.optJSONObject(i);
            if (object == null) {
                continue;
            }
            OnlineSciencePackageInfo packageInfo = new OnlineSciencePackageInfo();
            packageInfo.packageId = object.optString("packageId");
            packageInfo.name = object.optString("name");
            packageInfo.description = object.optString("description");
            packageInfo.status = object.optString("status");
            packageInfo.productId = object.optString("productId");
            packageInfo.mapUrl = object.optString("mapUrl");
            packageInfo.backgroundUrl = object.optString("backgroundUrl");
            packageInfo.iconUrl = object.optString("iconUrl");
            packageInfo.medalUrl = object.optString("medalUrl");
            packageInfo.mapVersion = object.optString("mapVersion");
            packageInfo.time = object.optString("time");
            packageInfo.totalStar = object.optInt("totalStar");
            // A missing price reads as NaN through optDouble, not 0, so every comparison with it
            // is false.
            packageInfo.price = object.optDouble("price");
            packageInfo.mapEnable = object.optBoolean("mapEnable");
            packageInfo.star = object.optInt("star");
            // This value is derived, not read. For example, star 3 of totalStar 3 gives true, and
            // 2 of 3 gives false. When both keys are missing, 0 >= 0 also gives true.
            packageInfo.completed = packageInfo.star >= packageInfo.totalStar;
            packageInfo.coins = object.optInt("coins");
            packageInfo.totalCoins = object.optInt("totalCoins");
            packageInfo.studentNum = object.optInt("studentNum");

            packages.add(packageInfo);
        }
    }

    /**
     * A plain holder that parse fills field by field. Missing string keys become empty strings,
     * and missing numbers and flags become 0 or false.
     */
    public static class OnlineSciencePackageInfo implements Serializable {

        public String packageId;
        public String name;
        public String description;
        public String status;
        public String productId;
        public String mapUrl;
        public String backgroundUrl;
        public String iconUrl;
        public String medalUrl;
        public String mapVersion;
        public String time;
        public int totalStar;
        public double price;
        public boolean mapEnable;
        public int star;
        public boolean completed;
        public int coins;
        public int totalCoins;
        public int studentNum;
    }

}
