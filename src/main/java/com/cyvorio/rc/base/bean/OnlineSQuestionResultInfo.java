/*
 * Reads the result of answering one question from the response's "data" object into flat fields.
 * Reward details come from a nested "reward" object, and the level-up block is handed to
 * LevelUpgradeInfo. Without "data" every field keeps its initial value, so isCorrect stays false.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSQuestionResultInfo extends BaseObject implements Serializable {

    public boolean isCorrect = false;
    public int rewardType; //奖励类型 1 能量豆 2 天赋卷 3 超级巫术 0没有奖励
    public int rewardNum; //奖励数量
    public int integral; //获得经验
    public int spendTime; //花费时间
    public int limitTime; //限定时间
    public String rewardName; //奖励名称
    public String icon;
    public int totalIntegral; //总经验
    public LevelUpgradeInfo integralLevel; //四项经验值
    public int level; //等级
    public int totalCoins;
    public int totalManual;
    public String levelName; //等级名称

    public int powerCardCount;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // Correctness comes from the "code" key. optBoolean treats a JSON true or the string
            // "true" as true, while a number such as 1 yields false.
            isCorrect = data.optBoolean("code");
            integral = data.optInt("integral");
            spendTime = data.optInt("spendTime");
            limitTime = data.optInt("limitTime");
            totalIntegral = data.optInt("totalIntegral");
            totalCoins = data.optInt("totalCoins");
            totalManual = data.optInt("totalManual");
            level = data.optInt("level");
            levelName = data.optString("levelName");
            powerCardCount = data.optInt("power_card_count");
            JSONObject rewardObject = data.optJSONObject("reward");
            // Without a reward object the four reward fields are left as they were, so on a fresh
            // instance rewardType stays 0, the no-reward value.
            if (rewardObject != null) {
                rewardType = rewardObject.optInt("rewardType");
                rewardNum = rewardObject.optInt("rewardNum");
                rewardName = rewardObject.optString("rewardName");
                icon = rewardObject.optString("icon");
            }

            // has() is true even when the value is null or not an object. In that case
            // optJSONObject returns null and LevelUpgradeInfo receives null.
            if (data.has("integralLevel")) {
                JSONObject integralLevelObj = data.optJSONObject("integralLevel");
                integralLevel = new LevelUpgradeInfo(integralLevelObj);
            }
        }
    }
}
