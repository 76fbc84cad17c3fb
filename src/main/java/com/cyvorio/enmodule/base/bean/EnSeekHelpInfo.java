package com.cyvorio.enmodule.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * How a student may ask a parent for more match chances: in the parent app (helpType 1) or on a
 * web page (helpType 0).
 */
public class EnSeekHelpInfo extends BaseObject {

    public int helpType;
    public String helpPageUrl;
    public String parentAppUrl;
    public String helpMessage;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            helpType = data.optInt("helpType");
            helpPageUrl = data.optString("helpPageUrl");
            parentAppUrl = data.optString("parentAppUrl");
            helpMessage = data.optString("helpMessage");
        }
    }
}
