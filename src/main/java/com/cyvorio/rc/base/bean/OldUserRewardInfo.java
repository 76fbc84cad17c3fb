/*
 * Reads a single code string from the top level of the reply, not from a data object, and gets
 * empty text when the key is absent.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OldUserRewardInfo extends BaseObject {
    public String code;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        code = json.optString("code");
    }
}
