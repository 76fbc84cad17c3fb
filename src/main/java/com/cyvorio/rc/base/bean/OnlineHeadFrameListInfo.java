/*
 * Reads the head-frame list from "data"."frameList" into HeadFrame objects, in array order. frames
 * stays null when "data" or "frameList" is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHeadFrameListInfo extends BaseObject implements Serializable {

    public List<HeadFrame> frames;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.has("frameList")) {
            frames = new ArrayList<>();
            JSONArray framesArray = data.optJSONArray("frameList");
            for (int i = 0; i < framesArray.length(); i++) {
                HeadFrame headFrame = new HeadFrame(framesArray.optJSONObject(i));
                frames.add(headFrame);
            }
        }
    }

    public static class HeadFrame implements Serializable {

        public String frameId;
        public String name;
        public String image;
        public boolean obtained;
        public boolean inUse;
        public int expireTime;

        public HeadFrame(JSONObject json) {
            frameId = json.optString("frameId");
            name = json.optString("name");
            image = json.optString("image");
            // Read from "isGet"; only 1 gives true.
            obtained = json.optInt("isGet") == 1;
            inUse = json.optInt("inUse") == 1;
            // Read as an int, and 0 when missing.
            expireTime = json.optInt("expireTime");
        }

    }

}
