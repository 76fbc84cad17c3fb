/*
 * Reads the coin, answer-card and tip-card counts from the response's "data" object. If "data" is
 * absent or is not an object, all three keep their earlier values (0 on a new instance).
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineCardExchangeInfo extends BaseObject {

    public int coin;
    public int answerCardNum;
    public int tipCardNum;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("data")){
            JSONObject object = json.optJSONObject("data");
            if (object == null) return;
            coin = object.optInt("coin");
            answerCardNum = object.optInt("answerCardNum");
            tipCardNum = object.optInt("tipCardNum");
        }

    }
}
