/*
 * Reads the result of opening a treasure box. Every field comes from the nested "data" object: the
 * box type and count, the prize, coin and level values, an optional "ad" block and an optional
 * "integralLevel" block handed to LevelUpgradeInfo. Without "data", only BaseObject's own parse
 * runs and every field here keeps its default.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import org.json.JSONObject;

public class OnlineTreasureInfo extends BaseObject {

    /**
     * 宝箱类型
     */
    public int type;

    /**
     * 获取次数
     */
    public int count;

    public String description;



    /**
     * 宝箱的奖励类型
     */
    public int prizeType;
    public String prizeName;
    public int prizeCount;
    public int coin;


    public int manualValue;

    public int level;
    public String levelName;

    public VipKidInfo vipKid;
    public int integral;
    public LevelUpgradeInfo levelUpgrade;


    public int powerCount;



    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jo = jsonObject.optJSONObject("data");

        if(jo!=null){
            prizeType = jo.optInt("prize_type");
            prizeName = jo.optString("prize_name");
            prizeCount = jo.optInt("prize_count");
            manualValue = jo.optInt("manual_value");
            integral = jo.optInt("integral");
            powerCount = jo.optInt("power_count");
            coin = jo.optInt("coin");
            level = jo.optInt("level");
            levelName = jo.optString("level_name");

            //vipkid
            JSONObject vipObject = jo.optJSONObject("ad");
            // vipKid stays null unless "ad" is a JSON object, so callers must check it before use.
            if(vipObject!=null){
                vipKid = new VipKidInfo(vipObject);
            }

            //privileges
            if(jo.has("integralLevel")){
                // The object is built whenever the key exists; if its value is not an object,
                // optJSONObject hands null to LevelUpgradeInfo.
                levelUpgrade = new LevelUpgradeInfo(jo.optJSONObject("integralLevel"));
            }

            type = jo.optInt("type");
            count = jo.optInt("count");
            // The key read is "decription" as written; a payload that uses "description" leaves
            // this field as the empty string.
            description = jo.optString("decription");
        }
    }

    public static class VipKidInfo{
        public String image;
        public String title;
        public String url;

        /**
         * Accepts null and then leaves all three strings null rather than empty.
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
