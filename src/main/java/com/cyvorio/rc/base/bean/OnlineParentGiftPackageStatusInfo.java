/*
 * Reads whether a parent gift package entry is shown, and its texts, link and icon, from the data
 * object. Without data, show becomes false but the string fields keep their current values, empty
 * strings on a new object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineParentGiftPackageStatusInfo extends BaseObject {
    public boolean show;
    public String url = "";
    public String title = "";
    public String titleH5 = "";
    public String iconUrl = "";
    public String eventId = "";

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject dataItem = jsonResponse.optJSONObject("data");
        if (dataItem == null) {
            show = false;
            return;
        }
        // show is true only when isShow is the integer 1.
        show = dataItem.optInt("isShow") == 1;
        url = dataItem.optString("url");
        title = dataItem.optString("title");
        titleH5 = dataItem.optString("titleH5");
        iconUrl = dataItem.optString("iconUrl");
        eventId = dataItem.optString("eventId");
    }
}
