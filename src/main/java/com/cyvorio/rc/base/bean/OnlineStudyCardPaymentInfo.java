/*
 * Fills items with one ListBean per entry of data.list, in server order. items is created together
 * with the object and parse only appends, so parsing twice into one instance repeats every
 * product. Each ListBean reads its fields in its constructor and then copies the tag array into
 * tags.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Study card products read from data.list. Without a "data" object, nothing is added to items.
 */
public class OnlineStudyCardPaymentInfo extends BaseObject {

    public List<ListBean> items = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) return;
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                ListBean listBean = new ListBean(item);
                items.add(listBean);
            }
        }
    }

    public static class ListBean {

        public boolean isVip;
        public boolean withDiscount;
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        /**
         * Read with optInt, unlike the string price fields, so a value such as 19.9 or "19.9" is
         * truncated to 19.
         */
        public int originPrice;
        public String percentOff;
        public String discountPrice;
        public String couponPrice;
        public String vipPrice;
        /**
         * NaN when averagePrice is missing.
         */
        public double averagePrice;
        public String backgroundUrl;
        public String cardBuyNum;
        public String cardGiveNum;
        public List<Integer> tags=new ArrayList<>();
        public int cardCount;

        public ListBean(JSONObject jsonObject) {
            isVip = jsonObject.optBoolean("isVip");
            withDiscount = jsonObject.optBoolean("withDiscount");
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            productDesc = jsonObject.optString("productDesc");
            productType = jsonObject.optString("productType");
            originPrice = jsonObject.optInt("originPrice");
            percentOff = jsonObject.optString("percentOff");
            discountPrice = jsonObject.optString("discountPrice");
            couponPrice = jsonObject.optString("couponPrice");
            vipPrice = jsonObject.optString("vipPrice");
            averagePrice = jsonObject.optDouble("averagePrice");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            cardBuyNum = jsonObject.optString("cardBuyNum");
            cardGiveNum = jsonObject.optString("cardGiveNum");
            // Read from the key cardCunt, and 0 when that key is absent.
            cardCount = jsonObject.optInt("cardCunt");

            // tags keeps the server order of the "tag" array, if any, and a non-numeric entry
            // becomes 0.
            JSONArray tag=jsonObject.optJSONArray("tag");
            if (tag != null) {
                for (int i=0;i<tag.length();i++){
                    int t=tag.optInt(i);
                    tags.add(t);
                }
            }

        }

    }

}
