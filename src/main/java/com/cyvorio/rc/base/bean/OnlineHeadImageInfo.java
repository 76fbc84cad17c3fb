/*
 * Reads the headPhoto string from a response once the inherited parse has run and isAvailable()
 * holds; otherwise headPhoto stays null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineHeadImageInfo extends BaseObject {
    public String headPhoto;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        if (isAvailable()) {
            headPhoto = response.optString("headPhoto");
        }
    }
}
