/*
 * Reads the reply to a help request from the data object: a match id, a parent flag, a count and
 * two URLs. When data is missing or is not an object, parse returns after the base class and every
 * field keeps its earlier value.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSeekHelpInfo extends BaseObject implements Serializable {

    public String matchId;
    /**
     * Kept as the int sent, 0 when missing; it is not turned into a boolean.
     */
    public int hasParent;
    public int addNum;
    public String downloadUrl;
    public String html5Url;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }

            hasParent = data.optInt("hasParent");
            matchId = data.optString("matchId");
            addNum = data.optInt("addNum");
            downloadUrl = data.optString("downloadUrl");
            html5Url = data.optString("html5Url");
        }
    }

}
