/*
 * Reads a product list whose products sit under data.list while the VIP and discount flags sit at
 * the top level of the response. parse sets showBook, isVip and withDiscount before looking for
 * the list, so those flags are filled even when no list exists. Each list element becomes a
 * DataBean holding one package product and optional single products; the nested beans also carry
 * price variants, coupon expiry and ad text.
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

public class OnlineGMCProductList extends BaseObject {

    public List<DataBean> dataList;

    public boolean showBook;

    public boolean isVip;

    public boolean withDiscount;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        // False when data is missing; otherwise only showBook 1 counts.
        this.showBook = data != null && data.optInt("showBook") == 1;
        // optBoolean accepts a JSON boolean or the text "true", so a numeric 1 here reads as
        // false, unlike the int flags compared with 1 elsewhere in this class.
        this.isVip = jsonObject.optBoolean("isVip");
        this.withDiscount = jsonObject.optBoolean("withDiscount");
        // A missing data object leaves jsonArray null, so dataList stays null.
        JSONArray jsonArray = data != null ? data.optJSONArray("list") : null;
        if (jsonArray == null) {
            return;
        }
        this.dataList = new ArrayList<DataBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            // Elements that are not objects are skipped.
            if (json != null) {
                DataBean dataBean = new DataBean(json);
                this.dataList.add(dataBean);
            }
        }
    }


    public static class DataBean {

        public PackageProductBean packageProduct;
        public List<SingleProductBean> singleProducts;

        public DataBean(JSONObject json) {
            JSONObject data = json.optJSONObject("packageProduct");
            this.packageProduct = new PackageProductBean(data);
            JSONArray array = json.optJSONArray("singleProduct");
            // singleProducts stays null when the key is missing or not an array.
            if (array != null) {
                this.singleProducts = new ArrayList<SingleProductBean>();
                for (int i = 0; i < array.length(); i++) {
                    SingleProductBean singleProductBean = new SingleProductBean(array.optJSONObject(i));
                    singleProducts.add(singleProductBean);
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
            public String adTitle;
            public String adUrl;
            public String adDesc;

            public boolean show;

            public int isBuy;
            public boolean isVip;
            public boolean withDiscount;
            public String discountPrice;
            public String couponPrice;
            public long couponExpiredTime;
            public long couponExpiredDiff;
            public String vipPrice;
            public String cardApplePrice;
            public String cardCouponPrice;
            public String cardDiscountPrice;
            public String cardVipPrice;

            /**
             * Expects a non-null object; every field is read straight from it.
             */
            public PackageProductBean(JSONObject json) {
                this.title = json.optString("title");
                this.subTitle = json.optString("subTitle");
                this.productDesc = json.optString("productDesc");
                this.productId = json.optInt("productId");
                this.price = json.optString("price");
                this.backgroundUrl = json.optString("backgroundUrl");
                this.adTitle = json.optString("adTitle");
                this.adUrl = json.optString("adUrl");
                this.adDesc = json.optString("adDesc");
                this.show = json.optInt("isShow") == 1;
                // isBuy is kept as the raw int rather than turned into a boolean flag.
                this.isBuy = json.optInt("isBuy");
                this.isVip = json.optBoolean("isVip");
                this.withDiscount = json.optBoolean("withDiscount");
                this.discountPrice = json.optString("discountPrice");
                this.couponPrice = json.optString("couponPrice");
                this.couponExpiredTime = json.optLong("couponExpiredTime");
                this.couponExpiredDiff = json.optLong("couponExpiredDiff");
                this.vipPrice = json.optString("vipPrice");
                this.cardApplePrice = json.optString("cardApplePrice");
                this.cardCouponPrice = json.optString("cardCouponPrice");
                this.cardDiscountPrice = json.optString("cardDiscountPrice");
                this.cardVipPrice = json.optString("cardVipPrice");
            }

        }

        /**
         * Adds nothing to PackageProductBean, so single and package products share one set of
         * fields and one parsing path.
         */
        public static class SingleProductBean extends PackageProductBean {

            public SingleProductBean(JSONObject json) {
                super(json);
            }

        }
    }

}
