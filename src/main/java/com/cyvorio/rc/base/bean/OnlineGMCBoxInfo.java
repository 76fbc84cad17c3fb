/*
 * Maps a treasure box award onto the prize fields inherited from OnlineTreasureInfo, after the
 * parent's parse has run.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

/**
 * 宝箱奖励
 *
 */

public class OnlineGMCBoxInfo extends OnlineTreasureInfo {

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject lockObj = jsonObject.optJSONObject("award");
        if (lockObj != null) {
            int type = lockObj.optInt("award_type");
            // award_type 3 becomes prizeType 2 and 4 becomes 1; any other type leaves prizeType
            // unchanged.
            switch (type){
                case 3:
                    this.prizeType = 2;
                    break;
                case 4:
                    this.prizeType = 1;
                    break;
            }
            this.prizeName = lockObj.optString("award_name");
            this.prizeCount = lockObj.optInt("award_value");

        }
    }

}
