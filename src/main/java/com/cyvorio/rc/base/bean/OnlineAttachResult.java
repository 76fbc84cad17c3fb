/*
 * Reads pkId from the reply's data object when that key is present; otherwise pkId keeps its
 * earlier value, which is 0 on a new object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineAttachResult extends BaseObject {
    public int pkId;

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        if(jsonData.has("data")){
            JSONObject jsonObject = jsonData.optJSONObject("data");
            pkId = jsonObject.optInt("pkId");
        }
    }
}
