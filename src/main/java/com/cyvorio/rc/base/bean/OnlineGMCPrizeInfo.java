/*
 * Copies prize type, title and count from the data object onto the fields inherited from
 * OnlineTreasureInfo, after the parent's parse; without a data object they are left unchanged.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

/**
 * 奖励
 *
 */

public class OnlineGMCPrizeInfo extends OnlineTreasureInfo{

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            this.prizeType = data.optInt("prizeType");
            this.prizeName = data.optString("prizeTitle");
            this.prizeCount = data.optInt("prizeNum");
        }
    }

}
