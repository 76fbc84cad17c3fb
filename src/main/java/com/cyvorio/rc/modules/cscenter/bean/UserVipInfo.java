/*
 * Reads a VIP flag from a response whose data field is a boolean.
 */
package com.cyvorio.rc.modules.cscenter.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipInfo extends BaseObject {

    private boolean vip;

    @Override
    public void parse(JSONObject jso) {
        super.parse(jso);
        if (jso == null) {
            return;
        }
        try {
            // If data is missing or not a boolean, the exception is printed and vip keeps its
            // prior value, false on a new object.
            vip = jso.getBoolean("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isVip() {
        return vip;
    }
}
