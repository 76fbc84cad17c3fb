/*
 * Reads a free-practice gift response: coin, integral and strengthCard come from "data", plus an
 * integralLevel wrapper built from the nested object of that name.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import org.json.JSONObject;

public class OnlineAneraFreePracticeGiftInfo extends BaseObject {

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            this.coin = data.optInt("coin");
            this.integral = data.optInt("integral");
            this.strengthCard = data.optInt("strengthCard");
            // The nested object goes to LevelUpgradeInfo as it is, so the constructor receives
            // null when "integralLevel" is absent.
            this.integralLevel = new LevelUpgradeInfo(data.optJSONObject("integralLevel"));
        }
    }

    public int coin;
    public LevelUpgradeInfo integralLevel;
    public int integral;
    public int strengthCard;
}
