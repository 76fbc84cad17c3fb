/*
 * Parses a product list response: membership and payment state come from "data", then one Product
 * per "productList" element with its prices and award counts. Each Product creates its AwardList
 * when built, so parse only fills the counts.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExercisePayProductList extends BaseObject {

    public int payStatus;
    public int isVip;
    public String onlineCount;
    /**
     * Appended to on each parse and never cleared, so reusing an instance repeats products.
     */
    public ArrayList<Product> products = new ArrayList<Product>();

    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        if (data != null) {
            // A non-null response must hold "data" with a "productList" array. Every element must
            // be a JSON object, since it is cast directly, and must have an "awardList" object.
            JSONObject dataObject = data.optJSONObject("data");


            onlineCount = dataObject.optString("onlineCnt");
            isVip = dataObject.optInt("isVip");
            payStatus = dataObject.optInt("payStatus");
            JSONArray jsonArray = dataObject.optJSONArray("productList");

            int len=  jsonArray.length();
            for (int i = 0; i < len; i++) {
                Product product = new Product();
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                product.productId = jsonObject.optString("productId");
                product.title = jsonObject.optString("title");
                product.subTitle = jsonObject.optString("subTitle");
                product.productDesc = jsonObject.optString("productDesc");
                product.productType = jsonObject.optString("productType");

                product.vipPrice = jsonObject.optString("vipPrice");
                product.withDiscount = jsonObject.optInt("withDiscount");
                product.couponPrice = jsonObject.optString("couponPrice");
                product.applePrice = jsonObject.optString("applePrice");
                product.discountPrice = jsonObject.optString("discountPrice");

                // originPrice is read as an int while the other prices stay strings, so a text
                // value that is not a number becomes 0.
                product.originPrice = jsonObject.optInt("originPrice");

                JSONObject awardJSONObj = jsonObject.optJSONObject("awardList");
                product.awardList.healthCount = awardJSONObj.optInt("healthCnt");
                product.awardList.coinCount = awardJSONObj.optInt("coinCnt");
                product.awardList.mallCount = awardJSONObj.optInt("mallCnt");
                product.awardList.pkCount = awardJSONObj.optInt("pkCnt");
                product.awardList.headFrameCount = awardJSONObj.optInt("headFrameCnt");
                products.add(product);
            }

        }

    }


    public class Product {

        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        public int withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;

        public int originPrice;

        /**
         * Built with each Product, so awardList is never null and reads 0 for any count never set.
         */
        public AwardList awardList = new AwardList();



        /**
         * Inner class of Product, so an instance exists only through an enclosing Product.
         */
        public class  AwardList {

            public int healthCount;
            public int coinCount;
            public int mallCount;
            public int pkCount;
            public int headFrameCount;

        }

    }
}
