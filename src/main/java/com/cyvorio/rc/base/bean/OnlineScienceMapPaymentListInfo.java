/*
 * Parses a list of science map payment packages: after the parent parse, the top-level "data"
 * array is turned into OnlineScienceMapPaymentInfo entries, each of which parses its own product
 * items and friends. The item, product and friend classes are inner classes, so they are created
 * through this list instance. items stays null when "data" is absent or empty. If an exception
 * occurs partway, the entries parsed so far remain, because items is assigned before the loop and
 * the catch only prints the stack trace.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc：科学地图支付列表
 */
public class OnlineScienceMapPaymentListInfo extends OnlineIdiomMapPaymentListInfo implements Serializable {

    public List<OnlineScienceMapPaymentInfo> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            // Here "data" is expected to be an array; if it is an object, optJSONArray returns
            // null and nothing is parsed.
            JSONArray joItemList = jsonObject.optJSONArray("data");
            if (joItemList != null && joItemList.length() > 0) {
                items = new ArrayList<OnlineScienceMapPaymentInfo>();
                for (int i = 0; i < joItemList.length(); i++) {
                    OnlineScienceMapPaymentInfo itemInfo = new OnlineScienceMapPaymentInfo();
                    // Each element goes through the entry's own parse, which first calls
                    // BaseObject.parse on that element.
                    itemInfo.parse(joItemList.optJSONObject(i));
                    items.add(itemInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class OnlineScienceMapPaymentInfo extends BaseObject implements Serializable {
        public String packagePlot;
        public String backgroundUrl;
        public boolean isBought;
        public boolean isVip;
        public boolean isBatchPackage;
        public int studentNum;
        public String productId;
        public String title;
        public String subTitle;
        public String price;
        public String productDesc;
        public String originPrice;
        public String discountPrice;
        public boolean hasProductType;
        public boolean withDiscount;
        public String couponPrice;
        public String vipPrice;
        public String percentOff;
        public List<OnlineProductItem> productItems;
        public List<OnlineFriend> friends;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            productDesc = jsonObject.optString("productDesc");
            packagePlot = jsonObject.optString("packagePlot");
            // The integer flags here use > 0, so only positive values count; 0, negatives or
            // missing keys give false. hasProductType keeps just whether productType is positive,
            // not the number itself.
            hasProductType = jsonObject.optInt("productType") > 0;
            originPrice = jsonObject.optString("originPrice");
            percentOff = jsonObject.optString("percentOff");
            discountPrice = jsonObject.optString("discountPrice");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            isBought = jsonObject.optInt("isBuy") > 0;
            isBatchPackage = jsonObject.optInt("isBatchPackage") > 0;
            isVip = jsonObject.optInt("isVip") > 0;

            // withDiscount is read as a JSON boolean, unlike the integer flags above.
            withDiscount = jsonObject.optBoolean("withDiscount");
            couponPrice = jsonObject.optString("couponPrice");
            vipPrice = jsonObject.optString("vipPrice");
            price = jsonObject.optString("price");

            JSONArray itemList = jsonObject.optJSONArray("productItemList");
            if (itemList != null && itemList.length() > 0) {
                productItems = new ArrayList<OnlineProductItem>();
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject itemInfo = itemList.optJSONObject(i);
                    OnlineProductItem productItem = new OnlineProductItem();
                    // Only these two keys are copied from each product item; any other fields in
                    // the element are dropped.
                    productItem.bgImgUrl = itemInfo.optString("bgImgUrl");
                    productItem.productTitle = itemInfo.optString("productTitle");
                    productItems.add(productItem);
                }
            }

            JSONArray friendsList = jsonObject.optJSONArray("friends");
            if (friendsList != null && friendsList.length() > 0) {
                friends = new ArrayList<OnlineFriend>();
                for (int i = 0; i < friendsList.length(); i++) {
                    JSONObject friendInfo = friendsList.optJSONObject(i);
                    OnlineFriend friend = new OnlineFriend();
                    // The JSON key is "studentID" with a capital ID, stored in studentId.
                    friend.studentId = friendInfo.optString("studentID");
                    friend.userName = friendInfo.optString("userName");
                    friend.friendHeadPhoto = friendInfo.optString("friendHeadPhoto");
                    friends.add(friend);
                }
            }

            // studentNum is read after both lists, so it is set only if both loops complete.
            studentNum = jsonObject.optInt("studentNum");
        }
    }

    /**
     * These are plain holders with no constructor logic; the payment entry's parse assigns their
     * fields directly.
     */
    public class OnlineProductItem implements Serializable {
        public String bgImgUrl;
        public String productTitle;
    }

    public class OnlineFriend implements Serializable {
        public String studentId;
        public String userName;
        public String friendHeadPhoto;
    }
}
