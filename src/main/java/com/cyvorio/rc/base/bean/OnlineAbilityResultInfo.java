/*
 * Holds the outcome of an ability test read from the reply's data object, including the current
 * and next ability cards and any coin reward.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineAbilityResultInfo extends BaseObject implements Serializable {
    public boolean success;

    public float rightRate;

    public float spendTime;

    public int abilityIncrease;

    public boolean isLevelUp;

    public boolean isAbilityVip;

    public int coin;

    public OnlineAbilityDetailInfo currentAbilityCard;

    public OnlineAbilityDetailInfo nextAbilityCard;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData != null) {
            success = jsonData.optInt("success") == 1;
            // optDouble gives NaN for a missing key, so in that case rightRate is NaN, not 0.
            rightRate = (float) jsonData.optDouble("rightRate");
            // Read as a long and widened to float; for example, 95 becomes 95.0f.
            spendTime = jsonData.optLong("spendTime");
            abilityIncrease = jsonData.optInt("abilityIncrease");
            isLevelUp = jsonData.optInt("isLevelUp") == 1;
            isAbilityVip = jsonData.optInt("isAbilityVip") == 1;

            // Both cards are created whenever data is present, so they are never null then; a
            // missing key leaves that card's fields at their defaults.
            currentAbilityCard = new OnlineAbilityDetailInfo();
            if (jsonData.has("currentAbilityCard")) {
                currentAbilityCard.parse(jsonData.optJSONObject("currentAbilityCard"));
            }
            nextAbilityCard = new OnlineAbilityDetailInfo();
            if (jsonData.has("nextAbilityCard")) {
                nextAbilityCard.parse(jsonData.optJSONObject("nextAbilityCard"));
            }
            // coin is set only when a reward object exists; otherwise it keeps its earlier value.
            if (jsonData.has("reward")) {
                coin = jsonData.optJSONObject("reward").optInt("coin");
            }
        }
    }
}
