/*
 * Holds what opening a treasure box returns. parse lets the base class read the response, then
 * takes every field from its nested "data" object, so when "data" is missing or not an object no
 * field is touched. Nested "ad" and "integralLevel" objects become VipKidInfo and LevelUpgradeInfo
 * instances.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import org.json.JSONObject;

/**
 * 开宝箱获取的信息
 */
public class OnlineTreasureInfo extends BaseObject {

    public int prizeType;//奖品类型
    public String prizeName;//奖品名称

    public int prizeCount;//奖品数量


    public int manualValue;

    public int integral;//积分
    public int powerCount;//动力卡次数
    public int coin;//金币

    /**
     * 升级信息
     */
    public int level;//等级
    public String levelName;//等级称谓
    /**
     * Stays null unless "data" carries an "ad" value that is a JSON object.
     */
    public VipKidInfo adInfo;
    public int type;
    public int count;

    public int canHelp;

    public String description;//描述

    public String jumpUrl;//跳转地址

    /**
     * Built whenever the key "integralLevel" is present, even if its value is not an object; in
     * that case the constructor receives null from optJSONObject.
     */
    public LevelUpgradeInfo integralLevelInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            prizeType = jsonData.optInt("prize_type");
            prizeName = jsonData.optString("prize_name");
            prizeCount = jsonData.optInt("prize_count");
            manualValue = jsonData.optInt("manual_value");
            integral = jsonData.optInt("integral");
            powerCount = jsonData.optInt("power_count");
            coin = jsonData.optInt("coin");

            level = jsonData.optInt("level");
            levelName = jsonData.optString("level_name");


            JSONObject adObject = jsonData.optJSONObject("ad");
            if (adObject != null) {
                adInfo = new VipKidInfo(adObject);
            }

            if (jsonData.has("integralLevel")) {
                integralLevelInfo = new LevelUpgradeInfo(jsonData.optJSONObject("integralLevel"));
            }

            type = jsonData.optInt("type");
            count = jsonData.optInt("count");
            description = jsonData.optString("decription");

            canHelp = jsonData.optInt("canHelp");

            jumpUrl = jsonData.optString("jumpUrl");
        }

    }

    public static class VipKidInfo {
        public String title;
        public String image;
        public String url;

        /**
         * A null object leaves all three fields null; for a present object, a missing key gives an
         * empty string for that field.
         */
        public VipKidInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                image = jsonObject.optString("image");
                url = jsonObject.optString("url");
            }
        }
    }

}
