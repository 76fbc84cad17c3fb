/*
 * Stores the showNew switch read from the response's "data" object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * PK数学
 */
public class PaymentPKABTestInfo extends BaseObject implements Serializable {
    /**
     * Static, so one value is shared by every instance and each parse overwrites it. It is true
     * only when "data" exists and its showNew is 1.
     */
    public static boolean showNew = false;

    @Override
    public void parse(JSONObject jo) {
        super.parse(jo);
        JSONObject obj = jo.optJSONObject("data");
        showNew = obj != null && obj.optInt("showNew") == 1;
    }
}
