/*
 * Reads one file path from the data object of a response; if data is missing or not an object,
 * filePath stays null.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineExchangeCartoonInfo extends BaseObject {
    public String filePath;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsoObject = jsonObject.optJSONObject("data");
        if (jsoObject != null) {
            filePath = jsoObject.optString("filePath");
        }
    }

}
