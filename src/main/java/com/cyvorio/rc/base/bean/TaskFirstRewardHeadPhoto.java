/*
 * Reads the head photos and frames of the first task reward from a server reply, one HeadPhoto per
 * object in the "list" array. The array is taken from data.list or, when there is no data object,
 * from the top level.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Head photos with their frames shown in the first task reward dialog.
 */
public class TaskFirstRewardHeadPhoto extends BaseObject {

    /**
     * Null until parse runs; after that, a list that may be empty.
     */
    public List<HeadPhoto> headPhotos;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray list = data != null ? data.optJSONArray("list") : jsonObject.optJSONArray("list");
        // Made anew on each parse, so an earlier reply's photos are dropped.
        headPhotos = new ArrayList<HeadPhoto>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    HeadPhoto headPhoto = new HeadPhoto();
                    // For each of the three addresses, a missing key gives "" rather than null.
                    headPhoto.headPhotoUrl = item.optString("headPhotoUrl");
                    headPhoto.frameUrl = item.optString("frameUrl");
                    headPhoto.frameAnimationUrl = item.optString("frameAnimationUrl");
                    headPhotos.add(headPhoto);
                }
            }
        }
    }

    /**
     * A plain holder that parse fills field by field.
     */
    public static class HeadPhoto {
        public String headPhotoUrl;
        public String frameUrl;
        public String frameAnimationUrl;
    }
}
