/*
 * Holds the intro screen of a live-lesson test: whether the user has joined, a background image
 * and the button text.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class LivingTestIntroInfo extends BaseObject implements Serializable {
    public boolean isJoin;
    public String bgImg;
    public String btnText;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");

            // isJoin is true only for the value 1.
            isJoin = (1 == data.optInt("isJoin"));
            bgImg = data.optString("bgImg");
            btnText = data.optString("btnText");
        }
    }
}
