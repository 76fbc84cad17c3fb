/*
 * Reads a product catalog from a data array, where each element holds one package product and an
 * optional list of single products. parse creates dataList only when data is an array and skips
 * elements that are not objects. DataBean then builds the nested beans directly from each element.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */

public class OnlineGMCProductInfo extends BaseObject{

    public List<DataBean> dataList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null) {
            return;
        }
        // dataList stays null when data is missing or not an array, and is empty for an empty
        // array.
        dataList = new ArrayList<DataBean>();
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                DataBean dataBean = new DataBean(json);
                dataList.add(dataBean);
            }
        }
    }

    public static class DataBean {

        public PackageProductBean packageProduct;
        public List<SingleProductBean> singleProducts;

        public DataBean(JSONObject json) {
            JSONObject data = json.optJSONObject("packageProduct");
            // packageProduct is always built, unlike singleProducts, which stays null when the
            // singleProduct key is missing or not an array.
            this.packageProduct = new PackageProductBean(data);
            JSONArray array = json.optJSONArray("singleProduct");
            if (array != null) {
                this.singleProducts = new ArrayList<SingleProductBean>();
                for (int i = 0; i < array.length(); i++) {
                    SingleProductBean singleProductBean = new SingleProductBean(array.optJSONObject(i));
                    this.singleProducts.add(singleProductBean);
                }
            }
        }

        public static class PackageProductBean {

            public String title;
            public String subTitle;
            public String productDesc;
            public int productId;
            public String price;
            public String backgroundUrl;
            public boolean bought;

            /**
             * Expects a non-null object; every field is read straight from it, with missing
             * strings read as empty text and missing numbers as 0.
             */
            public PackageProductBean(JSONObject json) {
                this.title = json.optString("title");
                this.subTitle = json.optString("subTitle");
                this.productDesc = json.optString("productDesc");
                this.productId = json.optInt("productId");
                this.price = json.optString("price");
                this.backgroundUrl = json.optString("backgroundUrl");
                int cIsbuy = json.optInt("isBuy");
                // Only isBuy 1 counts as bought.
                this.bought = cIsbuy == 1;
            }

        }

        /**
         * Carries the same fields and parsing as PackageProductBean but is a separate class, so a
         * change to one does not reach the other.
         */
        public static class SingleProductBean {

            public String title;
            public String subTitle;
            public String productDesc;
            public int productId;
            public String price;
            public String backgroundUrl;
            public boolean bought;

            public SingleProductBean(JSONObject json) {
                this.title = json.optString("title");
                this.subTitle = json.optString("subTitle");
                this.productDesc = json.optString("productDesc");
                this.productId = json.optInt("productId");
                this.price = json.optString("price");
                this.backgroundUrl = json.optString("backgroundUrl");
                int cIsBuy = json.optInt("isBuy");
                this.bought = cIsBuy == 1;
            }

        }
    }

}
