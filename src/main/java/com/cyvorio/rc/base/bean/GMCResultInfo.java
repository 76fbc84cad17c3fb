/*
 * Parses a match result from the top level of the given object, with no "data" wrapper. It turns
 * coded values into booleans and builds the level-change and medal details only when they are
 * present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class GMCResultInfo extends BaseObject implements Serializable {
    public boolean pass;//比赛结果是否通过, Y通过
    public int gradeId;//段位id
    public String gradeName;//段位名
    public int spendTime;//耗时
    public int userIntegral;//用户目前的积分
    public int regularIntegral;//本次比赛提升的数据
    public int totalCardNum;//一共获得名片数
    public boolean committed;//服务端值为0时为true
    public int stars;//获得的星星数
    public int coin;//金币数
    public int manualCardNum;//手动解锁的名片数
    public int awardIntegral;//奖励分数
    public LevelUpgradeInfo integralLevel;//段位变动相关
    public OnlineMedalListInfo.MedalItem medal;//点燃徽章相关
    public String rewardTips;//获得的奖励文案
    public boolean allStarsPassed;
    public boolean buyAnalysis;//是否购买了学情分析

    /**
     * data must be non-null, since every field is read from it directly.
     */
    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        // Only the exact string "Y" passes; "y", "N" or a missing key give false.
        pass = data.optString("pass").equals("Y");
        gradeId = data.optInt("gradeID");
        gradeName = data.optString("gradeName");
        spendTime = data.optInt("spendTime");
        userIntegral = data.optInt("userIntegral");
        regularIntegral = data.optInt("regularIntegral");
        totalCardNum = data.optInt("totalCardNum");
        // optInt defaults to 0, so a missing "committed" key also makes committed true.
        committed = data.optInt("committed") == 0;

        stars = data.optInt("stars");
        coin = data.optInt("coin");
        manualCardNum = data.optInt("manualCardNum");
        awardIntegral = data.optInt("awardIntegral");
        rewardTips = data.optString("rewardTips");

        // integralLevel stays null unless the key exists.
        if (data.has("integralLevel")) {
            integralLevel = new LevelUpgradeInfo(data.optJSONObject("integralLevel"));
        }

        // Both flags are true only for 1; any other number or a missing key gives false.
        buyAnalysis = data.optInt("buyAnalysis") == 1;
        allStarsPassed = data.optInt("allStarsPassed") == 1;

        // medal is built only when "medal" is an object and otherwise stays null.
        JSONObject medalObj = data.optJSONObject("medal");
        if (medalObj != null) {
            medal = new OnlineMedalListInfo.MedalItem(medalObj);
        }
    }

}
