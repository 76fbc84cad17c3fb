/*
 * Parses a payment page from the response's data object: protocol text, display flags, selected
 * product ids, one main product and a list of products. Each product goes through the JSON
 * constructor of ProductInfoBean, which copies prices and texts as strings and collects integer
 * tags. parse reads data without a null check, so the response is expected to carry it. products
 * is created with the object and appended to, so repeated parses accumulate entries.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePaymentInfo extends BaseObject implements Serializable {

    public String buyProtocol;
    public List<ProductInfoBean> products = new ArrayList<>();
    public ProductInfoBean productInfo;
    public String productId;
    public String isShowMoney;
    public String needCardCount;
    public String selectedStudyCardProductId;

    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);
        JSONObject dataItem = jsonResponse.optJSONObject("data");
        buyProtocol = dataItem.optString("buyProtocol");
        isShowMoney = dataItem.optString("isShowMoney");
        // The JSON key needCardCnt fills needCardCount, kept as a string.
        needCardCount = dataItem.optString("needCardCnt");
        productId = dataItem.optString("productId");
        selectedStudyCardProductId = dataItem.optString("selectedStudyCardProductId");
        // productInfo is a new bean built from data.productInfo on every parse, so that key is
        // expected to hold an object.
        productInfo = new ProductInfoBean(dataItem.optJSONObject("productInfo"));

        JSONArray array = dataItem.optJSONArray("list");
        if(array != null){
            // This local shadows the productInfo field, so the loop never overwrites the main
            // product.
            ProductInfoBean productInfo;
            for(int i = 0;i<array.length();i++){
                JSONObject obj = array.optJSONObject(i);
                productInfo = new ProductInfoBean(obj);
                products.add(productInfo);
            }
        }
    }

    /**
     * Static, so it can be built without an outer instance; the no-argument constructor leaves
     * every field at its default with an empty tags list.
     */
    public static class ProductInfoBean{

        public boolean vip;
        public boolean withDiscount;
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        public String originPrice;
        public String percentOff;
        public String discountPrice;
        public String couponPrice;
        public String vipPrice;
        public String averagePrice;
        public String backgroundUrl;
        public String cardBuyNum;
        public String cardGiveNum;
        public int cardCount;
        public List<Integer> tags = new ArrayList<>();

        public ProductInfoBean(){

        }

        public ProductInfoBean(JSONObject jsonObject){
            vip = jsonObject.optBoolean("isVip");
            withDiscount = jsonObject.optBoolean("withDiscount");
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            productDesc = jsonObject.optString("productDesc");
            productType = jsonObject.optString("productType");
            originPrice = jsonObject.optString("originPrice");
            percentOff = jsonObject.optString("percentOff");
            discountPrice = jsonObject.optString("discountPrice");
            couponPrice = jsonObject.optString("couponPrice");
            vipPrice = jsonObject.optString("vipPrice");
            averagePrice = jsonObject.optString("averagePrice");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            cardBuyNum = jsonObject.optString("cardBuyNum");
            cardGiveNum = jsonObject.optString("cardGiveNum");
            // cardCount is filled from the JSON key cardCunt; a missing key gives 0.
            cardCount = jsonObject.optInt("cardCunt");

            // tag is read only when the key exists. Each element becomes an int, so [1, 3] adds 1
            // and 3, and a non-numeric element adds 0.
            if(jsonObject.has("tag")){
                JSONArray tagArray = jsonObject.optJSONArray("tag");
                for(int i =0;i<tagArray.length();i++){
                    tags.add(tagArray.optInt(i));
                }
            }
        }
    }
}
