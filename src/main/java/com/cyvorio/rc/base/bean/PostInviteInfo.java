/*
 * Reads the pushSuccess number from the answer's data object, giving 0 when the key is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class PostInviteInfo extends BaseObject {
    public int pushSuccess;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        pushSuccess = json.optJSONObject("data").optInt("pushSuccess");
    }
}
