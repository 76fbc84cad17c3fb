/*
 * Reads a PK payment page: the remaining activity time as text, a VIP flag and a list of priced
 * items from data.list. A missing data object is swapped for an empty one. parse then still
 * finishes, with an empty items list, an empty remainTime and vip false.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePaymentPKInfo extends BaseObject implements Serializable {
    public String remainTime;//活动剩余时间
    public boolean vip;//是否开通vip
    public List<PaymentPKItemInfo> items;

    public static class PaymentPKItemInfo implements Serializable{
        public PaymentPKItemInfo(JSONObject jsonObject) {
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle= jsonObject.optString("subTitle");
            desc= jsonObject.optString("desc");
            price= jsonObject.optString("price");
            vipPrice = jsonObject.optString("vipPrice");
            // withDiscount is true only when the JSON value is the integer 1; this flag is
            // numeric, unlike the boolean isVip on the outer object.
            withDiscount = jsonObject.optInt("withDiscount") == 1;
            couponPrice = jsonObject.optString("couponPrice");
            flag = jsonObject.optInt("flag");
        }

        public String productId;
        public String title;
        public String subTitle;
        public String desc;//价值
        public String price;//原价
        public String vipPrice;//vip专享价格
        public boolean withDiscount;//true---拥有红包折扣
        public String couponPrice;//普通优惠券
        public int flag;


    }
    @Override
    public void parse(JSONObject jsonResponse) {
        super.parse(jsonResponse);

        JSONObject dataItem = jsonResponse.optJSONObject("data");
        if (dataItem == null) {
            dataItem = new JSONObject();
        }
        remainTime = dataItem.optString("remainTime");
        vip = dataItem.optBoolean("isVip");
        JSONArray array = dataItem.optJSONArray("list");
        // items is rebuilt on every parse, is never null afterwards and keeps server order.
        items = new ArrayList<PaymentPKItemInfo>();
        if(array != null){
            for(int i = 0;i<array.length();i++){
                JSONObject object = array.optJSONObject(i);
                PaymentPKItemInfo itemInfo = new PaymentPKItemInfo(object);
                items.add(itemInfo);
            }
        }
    }
}
