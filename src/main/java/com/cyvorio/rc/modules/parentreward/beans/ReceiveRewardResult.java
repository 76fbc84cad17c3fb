/*
 * Holds the result of receiving a reward: integral total, the cards given, a special count and a
 * count.
 */
package com.cyvorio.rc.modules.parentreward.beans;

import com.google.gson.GsonBuilder;
import com.solsabex.framework.datacache.BaseObject;

import java.util.List;

import org.json.JSONObject;

public class ReceiveRewardResult extends BaseObject {

    private long integral;
    private List<RewardCardModel> cards;
    private int special;
    private int count;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return;
        }
        // Gson fills a temporary instance from "data", matching keys to the field names integral,
        // cards, special and count. Keys that are absent leave 0 or null, and the four values are
        // then copied onto this object. When "data" is absent the method returns early and these
        // fields stay as they were.
        ReceiveRewardResult result = new GsonBuilder().create().fromJson(dataObj.toString(), ReceiveRewardResult.class);
        this.integral = result.integral;
        this.cards = result.cards;
        this.special = result.special;
        this.count = result.count;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RewardCardModel> getCards() {
        return cards;
    }

    public void setCards(List<RewardCardModel> cards) {
        this.cards = cards;
    }

}
