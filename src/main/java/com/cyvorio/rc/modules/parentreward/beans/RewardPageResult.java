/*
 * Holds the reward page data: integral total, rewarded cards, unrewarded subject groups, homework
 * id, redirect flag and parent guide URL.
 */
package com.cyvorio.rc.modules.parentreward.beans;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.solsabex.framework.datacache.BaseObject;

import java.util.List;

import org.json.JSONObject;

public class RewardPageResult extends BaseObject {

    private long integral;
    private List<RewardCardModel> rewardedCards;
    /**
     * The JSON key "list" fills this field.
     */
    @SerializedName("list")
    private List<SubjectReward> unrewardCards;

    private Card card;
    private String homeworkId;
    private int redirect;
    public String parentGuideUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return;
        }
        RewardPageResult result = new GsonBuilder().create().fromJson(dataObj.toString(), RewardPageResult.class);
        // Reads integral and rewardedCards from the "card" object when "data" contains one.
        // Top-level integral or rewardedCards keys are overwritten by its values.
        if (result.card != null) {
            this.integral = result.card.integral;
            this.rewardedCards = result.card.awardMap;
        }
        // These fields are always copied from the parsed result, even when null or 0. Integral and
        // rewardedCards change only when a "card" object was present.
        this.homeworkId = result.homeworkId;
        this.redirect = result.redirect;
        this.unrewardCards=result.getUnrewardCards();
        this.parentGuideUrl = result.parentGuideUrl;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public List<RewardCardModel> getRewardedCards() {
        return rewardedCards;
    }

    public void setRewardedCards(List<RewardCardModel> rewardedCards) {
        this.rewardedCards = rewardedCards;
    }

    public List<SubjectReward> getUnrewardCards() {
        return unrewardCards;
    }

    public void setUnrewardCards(List<SubjectReward> unreardCards) {
        this.unrewardCards = unreardCards;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getRedirect() {
        return redirect;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    /**
     * Mirrors the nested "card" JSON object; its "awardMap" key holds the rewarded card list.
     */
    class Card {
        long integral;
        List<RewardCardModel> awardMap;
    }
}
