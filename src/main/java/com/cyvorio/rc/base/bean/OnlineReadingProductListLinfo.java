/*
 * Parses membership status and two product lists from the "data" object. The header fields (expiry
 * times, super user type and two flags) are read first because each month card takes its
 * expireTime from them. A month card with productType 3 gets productGroup 2 and the super month
 * card expiry, and any other month card gets group 0 and the ordinary expiry. Every productList
 * entry gets group 1. Both lists are created with the object and appended to on each parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingProductListLinfo extends BaseObject implements Serializable {

    public int monthCardsExpireTime;
    public int superUserType;
    public int superMonthCardExpireTime;
    public boolean isBookerVip;
    public boolean canBuySuperCard;//是否能购买超级卡

    public List<ReadingProduct> productList = new ArrayList<>();
    public List<ReadingProduct> monthCardsList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.optJSONObject("data") == null) {
            return;
        }
        // "data" is looked up again on each of these lines, and every lookup returns the same
        // object checked above.
        monthCardsExpireTime = jsonObject.optJSONObject("data").optInt("monthCardsExpireTime");
        superUserType = jsonObject.optJSONObject("data").optInt("superUserType");
        superMonthCardExpireTime = jsonObject.optJSONObject("data").optInt("superMonthCardExpireTime");
        // Both flags are true only when the value is 1.
        isBookerVip = jsonObject.optJSONObject("data").optInt("isBookerVip") == 1 ? true : false;
        canBuySuperCard = jsonObject.optJSONObject("data").optInt("canBuySuperCard") == 1 ? true : false;
        JSONArray monthArray = jsonObject.optJSONObject("data").optJSONArray("monthCardsList");
        // "monthCardsList" is optional. "productList" below is optional as well.
        if (monthArray != null) {
            for (int i = 0; i < monthArray.length(); i++) {
                ReadingProduct product = new ReadingProduct(monthArray.optJSONObject(i));
                // Example: with monthCardsExpireTime 100 and superMonthCardExpireTime 200, a type
                // 3 card gets group 2 and expireTime 200, while a type 1 card gets group 0 and
                // expireTime 100.
                if (product.productType == 3) {
                    product.productGroup = 2;
                    product.expireTime = superMonthCardExpireTime;
                } else {
                    product.productGroup = 0;
                    product.expireTime = monthCardsExpireTime;
                }
                monthCardsList.add(product);
            }
        }
        JSONArray productArray = jsonObject.optJSONObject("data").optJSONArray("productList");
        // Putting the null check in the loop condition means a missing productList adds nothing.
        for (int i = 0; productArray != null && i < productArray.length(); i++) {
            ReadingProduct product = new ReadingProduct(productArray.optJSONObject(i));
            // Entries in productList keep expireTime 0, because only month cards are given an
            // expiry.
            product.productGroup = 1;
            productList.add(product);
        }
    }

    /**
     * Built from one JSON product element. The card-prefixed prices are kept as strings, and the
     * other prices as ints.
     */
    public static class ReadingProduct implements Serializable {
        public String productId;//商品id
        public int productType; //商品类型，3 为超级月卡
        public int expireTime;
        public int productGroup;
        public String title; //标题
        public String subTitle;// 副标题
        public String productDesc;//商品描述
        public boolean withDiscount;//是否有折扣
        public int vipPrice;//vip会员价格
        public int couponPrice;//优惠券价格
        public long couponExpiredTime;//优惠券可使用截止时间
        public long couponExpiredDiff;//优惠券可使用剩余时间
        public int discountPrice;//折扣的价格
        public int applePrice;//苹果价格
        public int originPrice;//原价
        public boolean isVip;//是否为vip
        public boolean isShowLimit;//是否显示限时
        public String backgroundUrl;//背景图
        public int cardNum;

        public String cardApplePrice;
        public String cardCouponPrice;
        public String cardDiscountPrice;
        public String cardVipPrice;

        public ReadingProduct(JSONObject jsonObject) {
            productId = jsonObject.optString("productId");
            productType = jsonObject.optInt("productType");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            productDesc = jsonObject.optString("productDesc");
            withDiscount = jsonObject.optBoolean("withDiscount");
            vipPrice = jsonObject.optInt("vipPrice");
            couponPrice = jsonObject.optInt("couponPrice");
            couponExpiredTime = jsonObject.optLong("couponExpiredTime");
            couponExpiredDiff = jsonObject.optLong("couponExpiredDiff");
            discountPrice = jsonObject.optInt("discountPrice");
            applePrice = jsonObject.optInt("applePrice");
            originPrice = jsonObject.optInt("originPrice");
            // isVip and isShowLimit are true only for the integer 1, whereas withDiscount is read
            // with optBoolean.
            isVip = jsonObject.optInt("isVip") == 1 ? true : false;
            isShowLimit = jsonObject.optInt("isShowLimit") == 1 ? true : false;
            backgroundUrl = jsonObject.optString("backgroundUrl");
            cardNum = jsonObject.optInt("cardNum");
            cardApplePrice = jsonObject.optString("cardApplePrice");
            cardCouponPrice = jsonObject.optString("cardCouponPrice");
            cardDiscountPrice = jsonObject.optString("cardDiscountPrice");
            cardVipPrice = jsonObject.optString("cardVipPrice");
        }
    }
}
