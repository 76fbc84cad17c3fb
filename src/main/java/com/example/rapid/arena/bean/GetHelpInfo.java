/*
 * Reads a help-request response: after the base parse it copies type, help status, manual values,
 * pencil and jump URL from the nested "data" object.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class GetHelpInfo extends BaseObject {

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // With no "data" object parse returns early and every field keeps its earlier value, zero
        // or null on a new instance.
        if (data == null) {
            return;
        }
        this.type = data.optInt("type");
        this.helpStatus = data.optInt("helpStatus");
        this.manualValue = data.optInt("manualValue");
        this.maxManualValue = data.optInt("maxManualValue");
        this.pencil = data.optInt("pencil");
        this.jumpUrl = data.optString("jumpUrl");
    }

    public String jumpUrl;
    public int helpStatus;
    public int manualValue;
    public int maxManualValue;
    public int pencil;
    public int type;
}
