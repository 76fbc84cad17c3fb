/*
 * Parses the VIP page response into the parent's profile, two page URLs and four lists: the VIPs
 * the user already holds, the purchasable packages, the rewards and the reward introductions.
 * parse reads everything from the "data" object. Each nested static class takes one JSON object in
 * its constructor and copies its fields; the package and reward classes read snake_case keys such
 * as "product_id". All list classes are Serializable, so entries can be handed on whole. The lists
 * differ in how they treat empty input, as noted in parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVipInfo extends BaseObject {

    /**
     * 家长用户信息
     */
    public String userName;
    public String headPhoto;
    //标记是否是第一次购买 true:是
    public boolean firstBuy;

    /**
     *背景url
     */
    public String backgroundUrl;
    /**
     * 学习星球URL
     */
    public String studyPlanetUrl;


    /**
     * VIP列表
     */
    public List<OnlineUserVipInfo> userVipList;

    /**
     * VIP套餐支付列表
     */
    public List<OnlineVipPackageInfo> vipPackageList;

    /**
     * VIP表列表
     */
    public List<OnlineVipRewardInfo> vipRewardList;

    /**
     * VIP介绍内容
     */
    public List<OnlineVipRewardIntroInfo> vipRewardIntro;





    /**
     * One VIP the user holds. The constructor reads from jo with no null check, so it needs a JSON
     * object. serverTime and expireTime are kept as received strings, and expireTimestamp holds
     * the numeric form.
     */
    public static class OnlineUserVipInfo implements Serializable {
        public String vipId;
        public String serverTime;
        public String createTime;
        public String expireTime;
        public int balance;
        public long expireTimestamp;

        public OnlineUserVipInfo(JSONObject jo) {
            vipId = jo.optString("vipId");
            serverTime = jo.optString("serverTime");
            createTime = jo.optString("createTime");
            expireTime = jo.optString("expireTime");
            balance = jo.optInt("balance");
            expireTimestamp = jo.optLong("expireTimestamp");
        }
    }


    /**
     * One purchasable package. The prices, discount and percentOff are kept as strings exactly as
     * received, so no arithmetic is done on them here. isActive stays an int while isShow is
     * reduced to a boolean.
     */
    public static class OnlineVipPackageInfo implements Serializable {

        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        public String originPrice;
        public String percentOff;
        public String discount;
        public String discountPrice;
        /**
         * VIP价格
         */
        public String vipPrice;
        public String backgroundUrl;
        public String addTime;
        public String updateTime;
        public int isActive;
        /**
         * 右上角标题
         */
        public String adTitle;
        /**
         * 右上角的地址
         */
        public String adUrl;
        /**
         * 右上角的描述
         */
        public String adDesc;
        /**
         * 是否显示
         */
        public boolean isShow;

        public OnlineVipPackageInfo(JSONObject jo) {
            productId = jo.optString("product_id");
            title = jo.optString("title");
            subTitle = jo.optString("sub_title");
            productDesc = jo.optString("product_desc");
            productType = jo.optString("product_type");
            originPrice = jo.optString("origin_price");
            percentOff = jo.optString("percent_off");
            discount = jo.optString("discount");
            discountPrice = jo.optString("discount_price");
            vipPrice = jo.optString("vip_price");
            backgroundUrl = jo.optString("background_url");
            addTime = jo.optString("add_time");
            updateTime = jo.optString("update_time");
            isActive = jo.optInt("is_active");
            adTitle = jo.optString("adTitle");
            adUrl = jo.optString("adUrl");
            adDesc = jo.optString("adDesc");
            // isShow is true only for the integer 1; a missing key or any other value gives false.
            isShow = jo.optInt("isShow") == 1;
        }
    }


    /**
     * One reward row. Its productId comes from the same "product_id" key that OnlineVipPackageInfo
     * reads.
     */
    public static class OnlineVipRewardInfo implements Serializable {

        public String id;
        public String productId;
        public String rewardType;
        public String rewardName;
        public String rewardNums;
        public String addTime;
        public String updateTime;
        public int isActive;

        public OnlineVipRewardInfo(JSONObject jo) {
            id = jo.optString("id");
            productId = jo.optString("product_id");
            rewardType = jo.optString("reward_type");
            rewardName = jo.optString("reward_name");
            rewardNums = jo.optString("reward_nums");
            addTime = jo.optString("add_time");
            updateTime = jo.optString("update_time");
            isActive = jo.optInt("is_active");
        }
    }



    /**
     * One reward introduction, read from camelCase keys, unlike the two classes above.
     */
    public static class OnlineVipRewardIntroInfo implements Serializable {

        public String rewardTitle;
        public String rewardDesc;
        //这是图片地址
        public String rewardIcon;

        public OnlineVipRewardIntroInfo(JSONObject jo) {
            rewardTitle = jo.optString("rewardTitle");
            rewardDesc = jo.optString("rewardDesc");
            rewardIcon = jo.optString("rewardIcon");
        }
    }


    /**
     * Returns early when "data" is missing or not an object. A missing "userVipInfo" or nested
     * "userInfo" leaves the related fields at their defaults.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jo = null;
        try {
            jo = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            return;
        }

        backgroundUrl = jo.optString("backgroundUrl");
        studyPlanetUrl = jo.optString("studyPlanetUrl");
        JSONObject userInfo = jo.optJSONObject("userVipInfo");
        if (userInfo == null) {
            // Substituting an empty object lets the optJSONObject and optJSONArray calls below run
            // without separate null checks.
            userInfo = new JSONObject();
        }
        JSONObject parentInfo = userInfo.optJSONObject("userInfo");
        if (parentInfo != null) {
            userName = parentInfo.optString("userName");
            headPhoto = parentInfo.optString("headPhoto");
            //1 表示第一次买
            firstBuy = parentInfo.optInt("firstBuy") == 1;
        }
        JSONArray userVipInfo = userInfo.optJSONArray("userVipInfoList");
        //已经开通了哪些vip
        userVipList = new ArrayList<>();
        // userVipList is always a new list, empty when the user holds no VIP. The three lists
        // below stay null unless their array has at least one entry, so callers must handle both
        // shapes.
        if (userVipInfo != null && userVipInfo.length() > 0) {
            for (int i = 0; i < userVipInfo.length(); i++) {
                // Every slot must be a JSON object, because optJSONObject yields null otherwise
                // and the constructor reads its argument directly. The same holds for the three
                // loops below.
                OnlineUserVipInfo userVip = new OnlineUserVipInfo(userVipInfo.optJSONObject(i));
                userVipList.add(userVip);
            }
        }

        //vip包列表
        JSONArray vipPackageListInfo = jo.optJSONArray("vipPackageList");
        if (vipPackageListInfo != null && vipPackageListInfo.length() > 0) {
            // Created only when the array has entries, so an empty array leaves vipPackageList
            // null, not empty.
            vipPackageList = new ArrayList<>();
            for (int i = 0; i < vipPackageListInfo.length(); i++) {

                OnlineVipPackageInfo vipPackage = new OnlineVipPackageInfo(vipPackageListInfo.optJSONObject(i));
                vipPackageList.add(vipPackage);
            }
        }

        //vip权益
        JSONArray vipRewardInfo = jo.optJSONArray("vipRewardList");
        if (vipRewardInfo != null && vipRewardInfo.length() > 0) {
            vipRewardList = new ArrayList<>();
            for (int i = 0; i < vipRewardInfo.length(); i++) {
                OnlineVipRewardInfo vipReward = new OnlineVipRewardInfo(vipRewardInfo.optJSONObject(i));
                vipRewardList.add(vipReward);

            }

        }


        //vip介绍
        JSONArray vipRewardIntroInfo = jo.optJSONArray("vipRewardIntro");
        if (vipRewardIntroInfo != null && vipRewardIntroInfo.length() > 0) {
            vipRewardIntro = new ArrayList<>();
            for (int i = 0; i < vipRewardIntroInfo.length(); i++) {
                OnlineVipRewardIntroInfo vipRewardIntro = new OnlineVipRewardIntroInfo(vipRewardIntroInfo.optJSONObject(i));
                // The local variable shares the field's name, so this.vipRewardIntro is needed to
                // reach the list. Plain vipRewardIntro here would mean the local object, which has
                // no add method.
                this.vipRewardIntro.add(vipRewardIntro);

            }

        }
    }

}
