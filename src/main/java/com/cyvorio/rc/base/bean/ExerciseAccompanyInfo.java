/*
 * Holds accompany status flags together with an AwardInfo and a ProductInfo, all read as strings
 * from the object passed in, with no "data" wrapper. ExerciseSecondaryHomePageInfo feeds it the
 * "accompanyInfo" object of its gift block.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseAccompanyInfo extends BaseObject implements Serializable{

    public String payStatus;
    public String joinedGroup;
    public String gotAward;
    public String allowed;
    public String accompanying;
    public String integralCount;
    public String accompanyExpiredDay;
    public AwardInfo awardInfo;
    public ProductInfo productInfo;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        // A null object skips all reads and leaves the earlier values and sub-objects in place.
        if (data != null) {
            // optString turns numbers into text, so a flag sent as 1 is stored as "1" and callers
            // compare strings.
            payStatus = data.optString("accompanyPayStatus");
            joinedGroup = data.optString("isJoinInGroup");
            gotAward = data.optString("isGetAward");
            allowed = data.optString("isAllowed");
            accompanying = data.optString("isAccompany");
            integralCount = data.optString("integralCnt");
            accompanyExpiredDay =  data.optString("accompanyExpiredDay");

           // The "awardInfo" and "productInfo" objects must both be present. Each parse replaces
           // both sub-objects with new ones.
           JSONObject awardInfoJsonObject = data.optJSONObject("awardInfo");
            awardInfo = new AwardInfo();
            awardInfo.pkCount = awardInfoJsonObject.optString("pkCnt");
            awardInfo.coinCount = awardInfoJsonObject.optString("coinCnt");
            awardInfo.healthCount = awardInfoJsonObject.optString("healthCnt");

            JSONObject  productInfoJsonObject = data.optJSONObject("productInfo");

            productInfo = new ProductInfo();

            productInfo.productId = productInfoJsonObject.optString("productId");
            productInfo.title = productInfoJsonObject.optString("title");
            productInfo.subTitle = productInfoJsonObject.optString("subTitle");
            productInfo.productDesc = productInfoJsonObject.optString("productDesc");
            productInfo.withDiscount = productInfoJsonObject.optString("withDiscount");
            productInfo.vipPrice = productInfoJsonObject.optString("vipPrice");
            productInfo.couponPrice =  productInfoJsonObject.optString("couponPrice");
            productInfo.applePrice = productInfoJsonObject.optString("applePrice");
            productInfo.discountPrice = productInfoJsonObject.optString("discountPrice");
        }
    }

    /**
     * Inner, non-static classes, so each instance is tied to the ExerciseAccompanyInfo that
     * created it during parse.
     */
    public class ProductInfo implements Serializable {

        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
    }

    /**
     * Counts are kept as the server's text and are not parsed into numbers.
     */
    public class AwardInfo implements Serializable {
        public String pkCount;
        public String coinCount;
        public String healthCount;

    }

}
