/*
 * Holds the result of claiming a bounty question's reward, read from the response's data object:
 * the coins and pieces the user now owns, plus the coins, integral and pieces just awarded.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 领取悬赏题的奖励
 */
public class GetHardPrizeInfo extends BaseObject {

    /**
     * 返回用户现有铜钱
     */
    public int finalCoins;

    /**
     * 返回用户现有碎片
     */
    public int finalPieces;

    /**
     * 返回用户领取的铜钱
     */
    public int awardCoins;

    /**
     * 返回用户领取的积分
     */
    public int awardIntegral;

    /**
     * 返回用户领取的碎片
     */
    public int awardPieces;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // With no data key every field stays 0, and optInt also gives 0 for any single missing
        // value.
        if (jsonObject.has("data")) {
            JSONObject objectData = jsonObject.optJSONObject("data");
            finalCoins = objectData.optInt("finalCoins");
            finalPieces = objectData.optInt("finalPieces");
            awardCoins = objectData.optInt("awardCoins");
            awardIntegral = objectData.optInt("awardIntegral");
            awardPieces = objectData.optInt("awardPieces");
        }

    }
}
