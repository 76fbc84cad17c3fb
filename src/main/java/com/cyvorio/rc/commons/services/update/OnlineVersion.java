/*
 * Parses the server's version answer into three public fields, after BaseObject's own parsing.
 */
package com.cyvorio.rc.commons.services.update;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The newest version the server offers: {"data":{"versionName":"3.2.0","description":..,"downloadUrl":..}},
 * the apk at downloadUrl.
 */
public class OnlineVersion extends BaseObject {

    public String versionName;

    public String description;

    public String downloadUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object holding versionName the fields stay as they were, null on a new
        // object; e.g. {"data":{}} sets nothing. A missing description or downloadUrl becomes an
        // empty string.
        if (data != null && data.has("versionName")) {
            versionName = data.optString("versionName");
            description = data.optString("description");
            downloadUrl = data.optString("downloadUrl");
        }
    }

    @Override
    public String toString() {
        return getJSON();
    }
}
