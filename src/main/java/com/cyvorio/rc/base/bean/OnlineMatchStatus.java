/*
 * Reads matchStatus from the top level of the response, not from a data object; a missing key
 * leaves 0.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineMatchStatus extends BaseObject {
    public int matchStatus;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        matchStatus = jsonResponse.optInt("matchStatus");
    }
}
