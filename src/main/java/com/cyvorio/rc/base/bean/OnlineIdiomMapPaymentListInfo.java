/*
 * Reads a response whose data value is an array of payment packages into paymentList, handing each
 * element to OnlineIdiomMapPaymentInfo.parse, which builds the nested product items and friend
 * entries. paymentList stays null when data is missing or empty, so callers must check for null
 * rather than for an empty list. Any exception raised while parsing an element is caught and
 * printed, so paymentList then holds only the elements added before the failure.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineIdiomMapPaymentListInfo extends BaseObject implements Serializable {
    public List<OnlineIdiomMapPaymentInfo> paymentList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            JSONArray array = json.optJSONArray("data");
            if (array != null && array.length() > 0) {
                // The list is created only once a non-empty array is found; for example, data []
                // leaves paymentList null.
                paymentList = new ArrayList<>();
                for (int i = 0; i < array.length(); i ++) {
                    OnlineIdiomMapPaymentInfo info = new OnlineIdiomMapPaymentInfo();
                    JSONObject paymentJson = array.optJSONObject(i);
                    info.parse(paymentJson);
                    paymentList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This is a non-static inner class, so each instance needs, and keeps, a reference to an
     * enclosing OnlineIdiomMapPaymentListInfo. The outer parse creates it through the implicit
     * this.
     */
    public class OnlineIdiomMapPaymentInfo extends BaseObject implements Serializable {
        public String packageId;
        public String productId; // 产品包ID
        public String title; // 标题
        public String subTitle; // 副标题
        public String productDesc; // 描述
        public String packagePlot; // 剧情

        /**
         * Read with optBoolean, so a missing key gives false.
         */
        public boolean productType;
        /**
         * Stays null unless productItemList is present and non-empty; friends follows the same
         * rule with the friends array.
         */
        public List<OnlineProductItem> productItems;

        /**
         * Prices are kept as the strings the server sends, so any arithmetic needs the caller to
         * parse them first.
         */
        public String originPrice; // 原价
        public String percentOff; // 折扣
        public String discountPrice; // 优惠后价格

        public String backgroundUrl;
        public boolean isBuy;
        public boolean isBatchPackage;
        public List<OnlineFriend> friends;
        public int studentNum;

        public boolean isVip;
        public boolean withDiscount; // 是否有折扣期
        public String couponPrice; // 折扣期后优惠
        public long couponExpiredTime; // 活动结束时间戳
        public long couponExpiredDiff; // 距离活动结束的时间
        public String vipPrice; // vip用户的定价
        public String price; // 没有VIP价格的定价

        public String cardDiscountPrice; // 卡片折扣后价格
        public String cardCouponPrice; // 卡片折扣期后优惠
        public String cardVipPrice; // 卡片vip用户的定价

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            packageId = json.optString("packageId");
            productId = json.optString("productId");
            title = json.optString("title");
            subTitle = json.optString("subTitle");
            productDesc = json.optString("productDesc");
            packagePlot = json.optString("packagePlot");

            productType = json.optBoolean("productType");
            originPrice = json.optString("originPrice");
            percentOff = json.optString("percentOff");
            discountPrice = json.optString("discountPrice");
            backgroundUrl = json.optString("backgroundUrl");
            isBuy = json.optBoolean("isBuy");
            isBatchPackage = json.optBoolean("isBatchPackage");
            isVip = json.optBoolean("isVip");
            withDiscount = json.optBoolean("withDiscount");
            couponPrice = json.optString("couponPrice");
            couponExpiredTime = json.optLong("couponExpiredTime");
            couponExpiredDiff = json.optLong("couponExpiredDiff");
            vipPrice = json.optString("vipPrice");
            price = json.optString("price");

            cardDiscountPrice = json.optString("cardDiscountPrice");
            cardCouponPrice = json.optString("cardCouponPrice");
            cardVipPrice = json.optString("cardVipPrice");

            // Each product item takes only bgImgUrl and productTitle; any other keys in the
            // element are ignored.
            JSONArray productArray = json.optJSONArray("productItemList");
            if (productArray != null && productArray.length() > 0) {
                productItems = new ArrayList<>();
                for (int i = 0; i < productArray.length(); i ++) {
                    JSONObject itemJson = productArray.optJSONObject(i);
                    OnlineProductItem item = new OnlineProductItem();
                    item.bgImgUrl = itemJson.optString("bgImgUrl");
                    item.productTitle = itemJson.optString("productTitle");
                    productItems.add(item);
                }
            }

            JSONArray friendArray = json.optJSONArray("friends");
            if (friendArray != null && friendArray.length() > 0) {
                friends = new ArrayList<>();
                for (int i = 0; i < friendArray.length(); i ++) {
                    JSONObject itemJson = friendArray.optJSONObject(i);
                    OnlineFriend friend = new OnlineFriend();
                    // The JSON keys differ from the field names here: studentID (capital ID) feeds
                    // studentId and friendHeadPhoto feeds headPhoto. A rename on either side must
                    // keep this mapping.
                    friend.studentId = itemJson.optString("studentID");
                    friend.userName = itemJson.optString("userName");
                    friend.headPhoto = itemJson.optString("friendHeadPhoto");
                    friends.add(friend);
                }
            }

            studentNum = json.optInt("studentNum");
        }
    }

    /**
     * Filled field by field in OnlineIdiomMapPaymentInfo.parse. It is non-static, so it can only
     * be created inside an enclosing instance.
     */
    public class OnlineFriend implements Serializable {
        public String userName;
        public String studentId;
        public String headPhoto; // 头像
    }

    public class OnlineProductItem implements Serializable {
        public String bgImgUrl;
        public String productTitle; // 标题
    }
}
