/*
 * Reads the card description from data.treasure; cardDesc stays null unless data and treasure are
 * both JSON objects.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineGameMapPrizeInfo extends BaseObject {

    public String cardDesc;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // A data or treasure value that is not an object is handled like a missing one.
            if(dataObj != null && dataObj.optJSONObject("treasure") != null) {
                 JSONObject  treasureObj = dataObj.optJSONObject("treasure");
                 this.cardDesc = treasureObj.optString("cardDesc");
            }
        }
    }

}
