/*
 * Reads a list of maps from a data field that is an array, turning each element into a SubMap of
 * strings. count always equals maps.size() after parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMapBagDetailsInfo extends BaseObject{

    public int count;

    public List<SubMap> maps;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // A missing or non-array data gives an empty array, so count becomes 0 and maps is an
        // empty list rather than null.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        count = jsonArray.length();
        maps = new ArrayList<SubMap>();
        for(int i = 0; i < jsonArray.length(); i++){
            SubMap subMap = new SubMap();
            subMap.background = jsonArray.optJSONObject(i).optString("background");
            subMap.name = jsonArray.optJSONObject(i).optString("name");
            subMap.type = jsonArray.optJSONObject(i).optString("type");
            subMap.id = jsonArray.optJSONObject(i).optString("id");
            subMap.desc = jsonArray.optJSONObject(i).optString("desc");
            subMap.nums = jsonArray.optJSONObject(i).optString("nums");
            maps.add(subMap);
        }
    }

    /**
     * As a non-static inner class, SubMap can only be created through an OnlineMapBagDetailsInfo
     * instance, as parse does here.
     */
    public class SubMap{

        public String background;

        public String name;

        public String type;

        public String id;

        public String desc;

        public String nums;
    }
}
