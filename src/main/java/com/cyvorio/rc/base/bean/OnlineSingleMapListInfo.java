/*
 * Reads a list of purchasable maps from a response whose data value is a JSON array, one
 * OnlineSingleMapInfo per element. Each element runs its own parse, which copies the price, coupon
 * and VIP fields, builds an OnlineMapDesc from textDesc and a list of OnlineFriends, and then
 * reads the advert fields. The whole loop sits in one try block, so a failing element ends parsing
 * and the exception is printed.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSingleMapListInfo extends BaseObject implements Serializable {

    /**
     * Null when data is missing, is not an array or is empty. Otherwise the array is sized to
     * match data, and every slot after a failing element stays null.
     */
    public OnlineSingleMapInfo[] maps;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Any exception thrown while parsing an element is caught here, such as one from an entry
        // in data or in friends that is not an object. Elements already stored are kept.
        try {
            JSONArray list = jsonObject.optJSONArray("data");
            if (list == null || list.length() <= 0) {
                return;
            }
            maps = new OnlineSingleMapInfo[list.length()];
            for (int i = 0; i < list.length(); i++) {
                OnlineSingleMapInfo mapInfo = new OnlineSingleMapInfo();
                mapInfo.parse(list.optJSONObject(i));
                maps[i] = mapInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class. It is created through the enclosing list object, and so are the
     * OnlineMapDesc and OnlineFriends objects it builds.
     */
    public class OnlineSingleMapInfo extends BaseObject implements Serializable {

        public String mapId;
        public String productId;
        public String productType;
        public String title;
        public String subTitle;
        /**
         * Prices are kept as the strings the server sends; nothing here parses them into numbers.
         */
        public String originPrice;
        public String percentOff;
        public String discountPrice;
        public String backgroundUrl;
        public OnlineMapDesc mapDesc;
        public List<OnlineFriends> friends;
        public boolean isBuy;
        public int studentNum;

        public String aboutVideo;

        public boolean isVip;
        public boolean withDiscount;
        public String couponPrice;
        /**
         * Both coupon values are read with optLong, so a missing key gives 0.
         */
        public long couponExpiredTime;
        public long couponExpiredDiff;

        public String vipPrice;
        public String cardDiscountPrice;
        public String cardCouponPrice;
        public String cardVipPrice;

        public boolean isShow;
        public String adTitle;
        public String adDesc;
        public String adUrl;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            productType = jsonObject.optString("productType");
            originPrice = jsonObject.optString("originPrice");
            percentOff = jsonObject.optString("percentOff");
            discountPrice = jsonObject.optString("discountPrice");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            isBuy = jsonObject.optBoolean("isBuy");
            // The key is mapID with a capital ID, unlike the field name.
            mapId = jsonObject.optString("mapID");
            aboutVideo = jsonObject.optString("aboutVideo");
            isVip = jsonObject.optBoolean("isVip");
            withDiscount = jsonObject.optBoolean("withDiscount");
            couponPrice = jsonObject.optString("couponPrice");
            couponExpiredTime = jsonObject.optLong("couponExpiredTime");
            couponExpiredDiff = jsonObject.optLong("couponExpiredDiff");
            vipPrice = jsonObject.optString("vipPrice");
            cardDiscountPrice = jsonObject.optString("cardDiscountPrice");
            cardCouponPrice = jsonObject.optString("cardCouponPrice");
            cardVipPrice = jsonObject.optString("cardVipPrice");

            JSONObject textDesc = jsonObject.optJSONObject("textDesc");
            if (textDesc == null) {
                // Replacing a missing textDesc with an empty object lets the code below run
                // unchanged. desc then reads as an empty string and items stays empty, so mapDesc
                // is always built.
                textDesc = new JSONObject();
            }
            // This block reads "textDesc" with an "itemsDesc" array, either treated as empty when absent.
            // Each item is stored in items and also joined into descText.
            mapDesc = new OnlineMapDesc();
            mapDesc.desc = textDesc.optString("desc");
            JSONArray itemsDesc = textDesc.optJSONArray("itemsDesc");
            if (itemsDesc == null) {
                itemsDesc = new JSONArray();
            }
            // For example, itemsDesc ["a","b","c"] gives "a<br/>b<br/>c". A single item gives that
            // item with no separator, and no items give an empty string.
            StringBuilder textBuilder = new StringBuilder("");
            for (int i = 0; i < itemsDesc.length(); i++) {
                mapDesc.items.add(itemsDesc.optString(i));
                textBuilder.append(itemsDesc.optString(i));
                // This check skips the separator after the last item, so the text never ends with
                // <br/>.
                if (i < itemsDesc.length() - 1) {
                    textBuilder.append("<br/>");
                }
            }
            mapDesc.descText = textBuilder.toString();

            JSONArray friendList = jsonObject.optJSONArray("friends");
            // friends is always a fresh list, empty when the key is missing or the array is empty.
            friends = new ArrayList<>();
            if (friendList != null && friendList.length() > 0) {
                for (int i = 0; i < friendList.length(); i++) {
                    // Each friend is read from studentID, userName and headPhoto; missing keys
                    // become empty strings.
                    OnlineFriends onlineFriends = new OnlineFriends(friendList.optJSONObject(i).optString("studentID"),
                            friendList.optJSONObject(i).optString("userName"),
                            friendList.optJSONObject(i).optString("headPhoto"));
                    friends.add(onlineFriends);
                }
            }
            studentNum = jsonObject.optInt("studentNum");

            adTitle = jsonObject.optString("adTitle");
            adUrl = jsonObject.optString("adUrl");
            adDesc = jsonObject.optString("adDesc");
            // Only 1 shows the advert. 0, any other number or a missing key gives false.
            isShow = jsonObject.optInt("isShow") == 1;

        }
    }


    /**
     * items is created together with the object, so it is never null, even when textDesc is
     * missing.
     */
    public class OnlineMapDesc implements Serializable {
        public String desc;
        public String descText;
        public List<String> items = new ArrayList<>();

    }

    public class OnlineFriends implements Serializable {
        public String studentId;
        public String userName;
        public String headPhoto;

        public OnlineFriends(String studentId, String userName, String headPhoto) {
            this.studentId = studentId;
            this.userName = userName;
            this.headPhoto = headPhoto;
        }

    }

}
