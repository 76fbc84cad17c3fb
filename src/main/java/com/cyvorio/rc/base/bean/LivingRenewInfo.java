/*
 * Holds the data for a live-course renewal page, read from the data object: progress so far, what
 * remains, and prices. Every field, counts and prices included, is stored as the server's text,
 * and any missing key yields an empty string.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class LivingRenewInfo extends BaseObject {

    public String img;
    public String joinWeek;

    public String getKnows;

    public String getStars;
    public String remainderClassNum;
    public String remainderKnow;
    public String remainderStars;
    public String allClassNum;
    /**
     * Prices stay as text, so they can be shown as sent, but any sum or comparison has to parse
     * them first.
     */
    public String totalPrice;
    public String unitPrice;
    public String tryClassRemainderNum;
    public String coinNum;
    public String price;
    public String joinNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");

        img = data.optString("img");
        joinWeek = data.optString("joinWeek");

        getKnows = data.optString("getKnows");

        getStars = data.optString("getStars");
        remainderClassNum = data.optString("remainderClassNum");
        remainderKnow = data.optString("remainderKnow");
        remainderStars = data.optString("remainderStars");
        allClassNum = data.optString("allClassNum");
        totalPrice = data.optString("totalPrice");
        unitPrice = data.optString("unitPrice");
        tryClassRemainderNum = data.optString("tryClassRemainderNum");
        coinNum = data.optString("coinNum");
        price = data.optString("price");
        joinNum = data.optString("joinNum");

    }

}
