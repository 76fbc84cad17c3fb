/*
 * Reads the liveInfo object inside data into a new CourseInfo holding a text, an image and an
 * audio value, created fresh on each parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineLiveCourseIntrodce extends BaseObject {

    public CourseInfo courseInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }
        JSONObject json = jsonObject.optJSONObject("data");
        JSONObject liveJson = json.optJSONObject("liveInfo");
        courseInfo = new CourseInfo();
        courseInfo.text = liveJson.optString("text");
        courseInfo.img = liveJson.optString("img");
        courseInfo.audio = liveJson.optString("audio");
    }

    /**
     * A non-static inner class, so it can only be created from an OnlineLiveCourseIntrodce
     * instance, as parse does.
     */
    public class CourseInfo  {
        public String text;
        public String img;
        public String audio;
    }
}
