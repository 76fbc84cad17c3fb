/*
 * Holds the three study-card counts from a server response; CardServiceImpl.fetchCardInfo loads
 * one and applyCardInfo stores it.
 */
package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class CardInfo extends BaseObject {

    public int studyCard;
    public int studyCardGiven;
    public int studyCardBuy;

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        // Without a data object the counts keep their current values (0 on a fresh instance);
        // missing keys read as 0.
        JSONObject data = jsonData.optJSONObject("data");
        if (data != null) {
            studyCard = data.optInt("studyCards");
            studyCardGiven = data.optInt("cardGiveNum");
            studyCardBuy = data.optInt("cardBuyNum");
        }
    }
}
