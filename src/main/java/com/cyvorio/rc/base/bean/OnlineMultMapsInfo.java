/*
 * Parses the response's data object into a banner and a list of product entries. Each product
 * carries prices, coupon and card prices, advert fields, item ids and a list of friends. parse
 * replaces banner and products before reading anything, so a missing data object leaves an empty
 * banner and an empty list rather than nulls or values from an earlier parse. SingleMapInfo and
 * MapsBanner are inner classes, so each instance is tied to the OnlineMultMapsInfo that created
 * it, and Java serialization of one also writes that enclosing object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.database.bean.UserItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMultMapsInfo extends BaseObject implements Serializable {
    public List<SingleMapInfo> products;
    public MapsBanner banner;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        // Both fields are replaced on each call, so a reused object never keeps products from a
        // previous response.
        banner = new MapsBanner();
        products = new ArrayList<SingleMapInfo>();
        JSONObject dataItem = jsonResponse.optJSONObject("data");
        if (dataItem == null) {
            return;
        }
        JSONObject bannerItem = dataItem.optJSONObject("banner");
        if (bannerItem != null) {
            // Without a banner object, parse is never called on the fresh MapsBanner and its
            // fields keep their defaults.
            banner.parse(bannerItem);
        }
        JSONArray array = dataItem.optJSONArray("products");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                SingleMapInfo singleMapInfo = new SingleMapInfo();
                // Products keep server order; each element goes through SingleMapInfo.parse in
                // turn.
                singleMapInfo.parse(array.optJSONObject(i));
                products.add(singleMapInfo);
            }
        }
    }

    /**
     * One purchasable product. Prices and percentages are kept as the strings the server sent and
     * are not converted to numbers.
     */
    public class SingleMapInfo extends BaseObject implements Serializable {
        public String productId;
        public String title;
        public String subTitle;
        public String originPrice;
        public String percentOff;
        public String discountPrice;
        public String backgroundUrl;
        public boolean buy;
        public String tag;
        public String productType;
        public String productDesc;
        public ArrayList<String> productItemIds;
        public ArrayList<UserItem> friends;
        public int studentNum;
        public String adTitle;
        public String adDesc;
        public String adUrl;
        public boolean shown;//广告位banner是否显示
        public boolean vip;//是否红包vip
        public boolean withDiscount;//是否红包折扣
        public String vipPrice;//红包折扣vip时的价格
        public String couponPrice;//红包优惠券的价格
        public long couponExpiredTime;//红包优惠券到期时间
        public long couponExpiredDiff;//红包优惠券到期时间与服务器时间的差值
        public String cardDiscountPrice;//学习卡会员价格
        public String cardCouponPrice;//学习卡优惠券价格
        public String cardVipPrice;//学习卡vip价格


        @Override
        public void parse(JSONObject jsonResponse) {
            super.parse(jsonResponse);
            productId = jsonResponse.optString("productId");
            title = jsonResponse.optString("title");
            subTitle = jsonResponse.optString("subTitle");
            productType = jsonResponse.optString("productType");
            originPrice = jsonResponse.optString("originPrice");
            percentOff = jsonResponse.optString("percentOff");
            discountPrice = jsonResponse.optString("discountPrice");
            backgroundUrl = jsonResponse.optString("backgroundUrl");
            // The JSON key is isBuy; a missing key yields false.
            buy = jsonResponse.optBoolean("isBuy");
            productDesc = jsonResponse.optString("productDesc");
            tag = jsonResponse.optString("tag");
            adTitle = jsonResponse.optString("adTitle");
            adUrl = jsonResponse.optString("adUrl");
            adDesc = jsonResponse.optString("adDesc");
            // shown is true only when isShow is the integer 1. vip and withDiscount below are read
            // as JSON booleans, so the server has to send the two kinds of flag in these two
            // different formats.
            shown = jsonResponse.optInt("isShow") == 1;
            vip = jsonResponse.optBoolean("isVip");
            withDiscount = jsonResponse.optBoolean("withDiscount");
            couponPrice = jsonResponse.optString("couponPrice");
            // Both times are read as longs and default to 0 when absent; couponExpiredDiff is
            // stored as sent, not computed here.
            couponExpiredTime = jsonResponse.optLong("couponExpiredTime");
            couponExpiredDiff = jsonResponse.optLong("couponExpiredDiff");
            vipPrice = jsonResponse.optString("vipPrice");
            cardDiscountPrice = jsonResponse.optString("cardDiscountPrice");
            cardCouponPrice = jsonResponse.optString("cardCouponPrice");
            cardVipPrice = jsonResponse.optString("cardVipPrice");

            JSONArray detailId = jsonResponse.optJSONArray("productItems");
            // A new list is made on every parse, so productItemIds is empty rather than null when
            // productItems is missing. Each entry is the mapID of one element, read as a string;
            // productItems [{mapID: 7}] gives ["7"].
            productItemIds = new ArrayList<String>();
            if (detailId != null) {
                for (int i = 0; i < detailId.length(); i++) {
                    productItemIds.add(detailId.optJSONObject(i).optString("mapID"));
                }
            }

            // friends is also rebuilt on every parse, and elements that are not objects are
            // skipped. Only userName, headPhoto and studentID are copied into each UserItem, with
            // the JSON key studentID filling the field studentId.
            friends = new ArrayList<UserItem>();
            JSONArray array = jsonResponse.optJSONArray("friends");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        UserItem userItem = new UserItem();
                        userItem.userName = object.optString("userName");
                        userItem.headPhoto = object.optString("headPhoto");
                        userItem.studentId = object.optString("studentID");
                        friends.add(userItem);
                    }
                }
            }

            // This per-product studentNum is separate from MapsBanner.studentNum, which is read
            // from the banner object.
            studentNum = jsonResponse.optInt("studentNum");
        }
    }

    /**
     * Header data for the product list. It is filled only when the response's data object contains
     * a banner object.
     */
    public class MapsBanner extends BaseObject implements Serializable {
        public String aboutVideo;
        public int studentNum;
        public String discountPrice;//会员价格
        public String cardDiscountPrice;//学习卡价格

        @Override
        public void parse(JSONObject jsonResponse) {
            super.parse(jsonResponse);
            aboutVideo = jsonResponse.optString("aboutVideo");
            studentNum = jsonResponse.optInt("studentNum");
            discountPrice = jsonResponse.optString("discountPrice");
            cardDiscountPrice = jsonResponse.optString("cardDiscountPrice");
        }
    }
}
