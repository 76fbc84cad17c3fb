/*
 * Reads one recommended course from the answer's data object into flat fields, taking the image
 * link from the img key.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class RecommentLivingClassInfo extends BaseObject {

    public int hasRecommend;
    public String courseName;
    public String desc;
    public String imageUrl;
    public String courseId;
    public String price;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // When data is absent every field keeps its earlier value.
        if(jsonObject.has("data")){
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // hasRecommend is kept as the raw number, and keys missing from data give 0 or empty
            // strings.
            hasRecommend = dataObject.optInt("hasRecommend");
            courseName = dataObject.optString("courseName");
            desc = dataObject.optString("desc");
            imageUrl = dataObject.optString("img");
            courseId = dataObject.optString("courseId");
            price = dataObject.optString("price");
        }
    }
}
