/*
 * Holds one task's rank, progress and reward amounts, which parse copies from the "data" object of
 * a JSON response after the base class has read the outer object. Every field is an int, so any
 * key missing from "data" leaves that field at 0.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class TaskPrizeBean extends BaseObject {
    // 完成排名
    public int taskRank;
    // 奖励状态
    public int rewardStatus;
    // 是否完成
    public int finished;
    // 当前进度
    public int userForward;
    // 总目标量
    public int totalSteps;
    // 最终奖励铅笔
    public int finalCoins;
    // 最终奖励碎片
    public int finalPieces;
    // 最终奖励能量
    public int finalIntegral;
    // 奖励铅笔
    public int awardCoins;
    // 奖励能量
    public int awardIntegral;
    // 奖励碎片
    public int awardPieces;
    // 本日困难模式当前值
    public int dayHardValue;
    // 本周困难模式当前值
    public int weekHardValue;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // When "data" is absent, no field is assigned, so values from an earlier parse stay in
        // place.
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            taskRank = dataObject.optInt("taskRank");
            // The JSON keys differ from the field names here and on the next line: "getReward"
            // fills rewardStatus and "isFinished" fills finished.
            rewardStatus = dataObject.optInt("getReward");
            finished = dataObject.optInt("isFinished");
            userForward = dataObject.optInt("userForward");
            totalSteps = dataObject.optInt("totalSteps");
            finalCoins = dataObject.optInt("finalCoins");
            finalPieces = dataObject.optInt("finalPieces");
            finalIntegral = dataObject.optInt("finalIntegral");
            awardCoins = dataObject.optInt("awardCoins");
            awardIntegral = dataObject.optInt("awardIntegral");
            awardPieces = dataObject.optInt("awardPieces");
            dayHardValue = dataObject.optInt("dayHardValue");
            weekHardValue = dataObject.optInt("weekHardValue");
        }
    }
}
