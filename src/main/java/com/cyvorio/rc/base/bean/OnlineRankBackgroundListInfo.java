/*
 * Parses a profile header (username, head photo, frame, background URL) and a list of background
 * entries from the response's "data" object. parse sets the header fields first. It then appends
 * one BackgroundInfo per element of data.list to backgroundList, which is created along with the
 * object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRankBackgroundListInfo extends BaseObject {
    public String username;
    public String headPhoto;
    public String headPhotoFrame;
    public String backgroundUrl;
    public ArrayList<BackgroundInfo> backgroundList = new ArrayList<BackgroundInfo>();

    /**
     * A non-static inner class, so each instance is bound to an enclosing object. parse creates it
     * through the current instance.
     */
    public class BackgroundInfo {
        public String backgroundId;
        public String name;
        public String sourceName;
        public int expiredTime;
        public String smallUrl;
        public String isTimeLimit;
        public String type;
        public String address;
        public String unlockType;
        public int status;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Without a data object, every field keeps its previous value and backgroundList is
            // left as it is.
            if (dataObj == null) {
                return;
            }
            username = dataObj.optString("username");
            headPhoto = dataObj.optString("headPhoto");
            headPhotoFrame = dataObj.optString("headPhotoFrame");
            backgroundUrl = dataObj.optString("backgroundUrl");
            try {
                // getJSONArray throws JSONException when "list" is absent or not an array. The
                // empty catch then ends parsing with the header fields already set and no entries
                // added.
                JSONArray array = dataObj.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonBg = array.optJSONObject(i);
                    BackgroundInfo info = new BackgroundInfo();
                    info.backgroundId = jsonBg.optString("backgroundId");
                    info.name = jsonBg.optString("name");
                    info.sourceName = jsonBg.optString("sourceName");
                    info.expiredTime = jsonBg.optInt("expiredTime");
                    info.smallUrl = jsonBg.optString("smallUrl");
                    info.isTimeLimit = jsonBg.optString("isTimeLimit");
                    info.type = jsonBg.optString("type");
                    info.address = jsonBg.optString("address");
                    info.unlockType = jsonBg.optString("unlockType");
                    info.status = jsonBg.optInt("status");
                    backgroundList.add(info);
                }
            } catch (JSONException e) {
            }
        }
    }
}
