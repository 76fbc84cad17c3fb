/*
 * Reads manualValue and its maximum straight from the top level of the response, with 0 for either
 * when missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineManualInfo extends BaseObject {
    public int manualValue;

    public int maxManualValue;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        manualValue = jsonObject.optInt("manualValue");
        maxManualValue = jsonObject.optInt("maxManualValue");
    }
}
