/*
 * Parses the novice-gift response into three flags, study-card counts kept as raw strings, a
 * product offer and an optional pop-up; CardServiceImpl.applyNoviceGift stores the pop-up fields.
 * A missing data object is replaced by an empty one, so parsing still completes: the flags become
 * false, the count strings empty, the product empty and pop null.
 */
package com.cyvorio.rc.commons.services.card;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineNoviceGiftInfo extends BaseObject implements Serializable {


    public boolean showNoviceGiftPacks;
    public boolean showReceiveStudyCard;
    public boolean newActivity;
    public String cardBuyNum;
    public String cardGiveNum;
    public String studyCards;
    public ProductBean product;
    public Pop pop;

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        JSONObject data = jsonData.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        // optInt also converts numeric strings, so 1 and "1" both give true, while 0, 2 or a
        // missing key give false.
        showReceiveStudyCard = data.optInt("isShowReceiveStudyCard") == 1 ? true : false; //服务器返回"1"代表true，其它数字代表false
        showNoviceGiftPacks = data.optInt("isShowNoviceGiftPacks") == 1 ? true : false;
        newActivity = data.optInt("newActivity") == 1 ? true : false;
        // These counts stay strings, unlike CardInfo, which reads the same keys as ints. A missing
        // key gives an empty string.
        studyCards = data.optString("studyCards");
        cardGiveNum = data.optString("cardGiveNum");
        cardBuyNum = data.optString("cardBuyNum");

        // The product is always created, even without a product object; check productId for
        // emptiness to tell whether an offer exists.
        this.product = new ProductBean(data.optJSONObject("product"));

        //通告
        if (data.has("pop")){
            // Set only when the key is present. Otherwise pop stays null, which applyNoviceGift
            // treats as nothing to store.
            this.pop = new Pop(data.optJSONObject("pop"));
        }
    }

    public static class ProductBean {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
        public boolean withDiscount;
        /**
         * 增值包体验服务
         */
        public AwardBean awardBean;

        /**
         * An empty or absent productId stops parsing here, leaving the other strings null,
         * withDiscount false and awardBean null.
         */
        public ProductBean(JSONObject data) {
            productId = data == null ? "" : data.optString("productId");
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            title = data.optString("title");
            subTitle = data.optString("subTitle");
            productDesc = data.optString("productDesc");
            // Any value except "0" counts as a discount. A missing key gives "" from optString and
            // so also yields true.
            withDiscount = !"0".equals(data.optString("withDiscount")); //如果是"0"则是false
            vipPrice = data.optString("vipPrice");
            couponPrice = data.optString("couponPrice");
            applePrice = data.optString("applePrice");
            discountPrice = data.optString("discountPrice");
            JSONObject awardList = data.optJSONObject("awardList");
            // Only a JSON object yields an AwardBean; any other value or a missing key leaves it
            // null.
            awardBean = awardList == null ? null : new AwardBean(awardList);
        }

        /**
         * "awardList": { //增值包体验服务
         * 		  	"day": ...,
         * 		  	"count": ...
         *        }
         */
        public static class AwardBean {
            public int day;
            public int count;

            public AwardBean(JSONObject data) {
                // A missing or non-numeric day or count becomes 0.
                day = data.optInt("day");
                count = data.optInt("count");
            }
        }
    }

    /**
     * Pop is an inner class, so each instance keeps a reference to the OnlineNoviceGiftInfo that
     * created it.
     */
    public class Pop {
        public boolean show;  //是否有内容
        public String background; //背景图
        public String title;
        public String text; //文案
        public String buttonText; //按钮名称
        public int redirectType;
        public String nativeRedirect;
        public String h5Redirect;
        public String unityRedirect;
        public String activityId;

        public Pop(JSONObject data) {
            // Only "1" marks content. The number 1 also qualifies, because optString renders it as
            // "1".
            this.show = "1".equals(data.optString("isShow"));
            // The image is read from the "backgroud" key, which must match the field name the
            // server sends.
            this.background = data.optString("backgroud");
            this.title = data.optString("title");
            this.text = data.optString("text");
            this.buttonText = data.optString("buttonText");
            this.redirectType = data.optInt("redirectType");
            this.nativeRedirect = data.optString("nativeRedirect");
            this.h5Redirect = data.optString("h5Redirect");
            this.unityRedirect = data.optString("unityRedirect");
            this.activityId = data.optString("activityId");
        }
    }
}
