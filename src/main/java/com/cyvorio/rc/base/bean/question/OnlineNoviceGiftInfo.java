/*
 * Reads the state of the beginner gift for online questions: display flags, study card counts, a
 * product on offer and a popup description. parse takes the response's "data" object, or an empty
 * object when it is missing. In that case every flag becomes false and every string empty, yet
 * product and pop are still created. ProductBean fills its fields only when a product id is
 * present. AwardBean and Pop both keep default values when given a null object.
 */
package com.cyvorio.rc.base.bean.question;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 在线题新手大礼包活动
 */
public class OnlineNoviceGiftInfo extends BaseObject implements Serializable {
    public boolean showReceiveStudyCard;
    public boolean showNoviceGiftPacks;
    public boolean newActivity;
    public String studyCards;

    /**
     * 参加新活动且购买过需要赠送的次数
     */
    public String cardGiveNum;

    /**
     * 购买后的赠送次数
     */
    public String cardBuyNum;
    public ProductBean product;
    public Pop pop;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            // Substituting an empty object lets the reads below run without a null check.
            data = new JSONObject();
        }

        // Each flag is true only when its key holds the number 1; 0, any other number or a missing
        // key gives false.
        showReceiveStudyCard = data.optInt("isShowReceiveStudyCard") == 1;
        showNoviceGiftPacks = data.optInt("isShowNoviceGiftPacks") == 1;
        newActivity = data.optInt("newActivity") == 1;
        studyCards = data.optString("studyCards");
        cardGiveNum = data.optString("cardGiveNum");
        cardBuyNum = data.optString("cardBuyNum");
        product = new ProductBean(data.optJSONObject("product"));
        pop = new Pop(data.optJSONObject("pop"));
    }

    public static class ProductBean {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public boolean withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
        public AwardBean awardList;

        public ProductBean(JSONObject prodObj) {
            // A null product object or an empty id leaves every other field null and withDiscount
            // false.
            productId = prodObj == null ? "" : prodObj.optString("productId");
            if (!TextUtils.isEmpty(productId)) {
                title = prodObj.optString("title");
                subTitle = prodObj.optString("subTitle");
                productDesc = prodObj.optString("productDesc");
                // Any value other than the string "0" counts as a discount. A missing key also
                // gives true, because optString returns "" and "" is not "0".
                withDiscount =!"0".equals(prodObj.optString("withDiscount"));
                vipPrice = prodObj.optString("vipPrice");
                couponPrice = prodObj.optString("couponPrice");
                applePrice = prodObj.optString("applePrice");
                discountPrice = prodObj.optString("discountPrice");

                awardList = new AwardBean(prodObj.optJSONObject("awardList"));
            }
        }

        public static class AwardBean {
            public int day;
            public int count;

            /**
             * day and count stay 0 when the award object is null or the keys are missing.
             */
            public AwardBean(JSONObject jsonObj) {
                if (jsonObj == null) {
                    return;
                }
                day = jsonObj.optInt("day");
                count = jsonObj.optInt("count");
            }
        }
    }

    /**
     * Unlike ProductBean this is a non-static inner class, so each Pop keeps a reference to its
     * enclosing OnlineNoviceGiftInfo.
     */
    public class Pop {
        public boolean isShow;
        public String background;
        public String title;
        public String text;
        public String buttonText;
        public int redirectType;
        public String nativeRedirect;
        public String h5Redirect;
        public String unityRedirect;

        public Pop(JSONObject json) {
            if (json == null) {
                return;
            }
            // isShow compares the string form of the value, so a numeric 1 and the string "1" both
            // give true.
            isShow = json.optString("isShow").equals("1");
            // background is read from the key "backgroud", so it stays empty when the data uses
            // any other key for the background.
            background = json.optString("backgroud");
            title = json.optString("title");
            text = json.optString("text");
            buttonText = json.optString("buttonText");
            redirectType = json.optInt("redirectType");
            nativeRedirect = json.optString("nativeRedirect");
            h5Redirect = json.optString("h5Redirect");
            unityRedirect = json.optString("unityRedirect");
        }
    }
}
