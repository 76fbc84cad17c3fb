/*
 * Turns a VIP page response into fields: parse reads the object under "data", copies the plain
 * values and the user block directly, and builds three lists by handing each array element to a
 * nested class constructor that copies its own keys. The nested classes are Serializable holders
 * with no logic beyond their constructors. The lists and the introduce array stay null when their
 * JSON arrays are absent or empty, so callers must check for null. Optional blocks are only
 * written when present, so on a reused instance a missing block leaves the earlier values in
 * place.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSASVipInfo extends BaseObject {

    public String[] introduce;

    public int buyAdaptNum;

    public String userName;

    public String headPhoto;

    public boolean isVip;

    public List<OnlineVipPackageInfo> vipPackages;

    public List<OnlineVipHeaderInfo> buyAdaptHeadPhotos;

    public int remainderTime;

    public boolean haveBuyAdapt;

    public List<OnlineIntroduceInfo> introduceDetails;

    public OnlineSASVipInfo() {

    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            // getJSONObject and getJSONArray throw JSONException when "data" or "introduce" is
            // missing or has the wrong type. The catch at the end then skips every field after it,
            // so "introduce" gates the whole parse.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            JSONArray jsonArray = dataJson.getJSONArray("introduce");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The array is sized to the JSON array, so index i maps directly. For an empty
                // array introduce stays unassigned and the loop below runs zero times.
                introduce = new String[jsonArray.length()];
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                introduce[i] = jsonArray.optString(i);
            }
            buyAdaptNum = dataJson.optInt("buyAdaptNum");
            remainderTime = dataJson.optInt("remainderTime");
            haveBuyAdapt = dataJson.optBoolean("haveBuyAdaptVip");
            JSONObject userVipInfo = dataJson.optJSONObject("userVipInfo");
            if (userVipInfo != null) {
                userName = userVipInfo.optString("userName");
                headPhoto = userVipInfo.optString("headPhoto");
                // Only the exact integer 1 counts as VIP; 0, 2 or a missing key all give false.
                isVip = userVipInfo.optInt("isVip") == 1;
            }
            // Each element becomes one package in server order. The list is created only for a
            // non-empty array, and the same pattern holds for the head photos and the introduce
            // details below.
            JSONArray vipPackagesJson = dataJson.optJSONArray("adaptvipPackageList");
            if (vipPackagesJson != null && vipPackagesJson.length() > 0) {
                vipPackages = new ArrayList<OnlineVipPackageInfo>();
                for (int i = 0; i < vipPackagesJson.length(); i++) {
                    JSONObject vipPackageJson = vipPackagesJson.optJSONObject(i);
                    OnlineVipPackageInfo vipPackageInfo = new OnlineVipPackageInfo(vipPackageJson);
                    vipPackages.add(vipPackageInfo);
                }
            }
            JSONArray buyAdaptHeadPhotoJson = dataJson.optJSONArray("buyAdaptHeadPhoto");
            if (buyAdaptHeadPhotoJson != null && buyAdaptHeadPhotoJson.length() > 0) {
                buyAdaptHeadPhotos = new ArrayList<OnlineVipHeaderInfo>();
                for (int i = 0; i < buyAdaptHeadPhotoJson.length(); i++) {
                    JSONObject headPhotoJson = buyAdaptHeadPhotoJson.optJSONObject(i);
                    OnlineVipHeaderInfo vipHeaderInfo = new OnlineVipHeaderInfo(headPhotoJson);
                    buyAdaptHeadPhotos.add(vipHeaderInfo);
                }
            }
            JSONArray introduceJsonArray = dataJson.optJSONArray("introduceDetail");
            if (introduceJsonArray != null && introduceJsonArray.length() > 0) {
                introduceDetails = new ArrayList<OnlineIntroduceInfo>();
                for (int i = 0; i < introduceJsonArray.length(); i++) {
                    JSONObject introduceJson = introduceJsonArray.optJSONObject(i);
                    OnlineIntroduceInfo introduceInfo = new OnlineIntroduceInfo(introduceJson);
                    introduceDetails.add(introduceInfo);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * One purchasable package as sent by the server. Prices are kept as the strings received, so
     * any formatting or arithmetic is left to the caller.
     */
    public static class OnlineVipPackageInfo implements Serializable {
        public String productId;
        public String title;
        public String subTitle;
        public String originPrice; //原价
        public String discountPrice; //折扣价
        public String productDesc; //描述
        public int isRecommend; //是否是推荐包
        public String adTitle;
        public String adDesc;
        public String adUrl;
        public boolean isShow;

        public boolean withDiscount;
        public String couponPrice;
        public String vipPrice;

        /**
         * Keys mix snake_case (product_id, vip_price) and camelCase (adTitle, couponPrice), and
         * each field reads only the spelling shown. A missing key yields optString's default
         * string or optInt's 0.
         */
        public OnlineVipPackageInfo(JSONObject jsonObject) {
            productId = jsonObject.optString("product_id");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("sub_title");
            originPrice = jsonObject.optString("origin_price");
            discountPrice = jsonObject.optString("discount_price");
            productDesc = jsonObject.optString("product_desc");
            isRecommend = jsonObject.optInt("is_recommend");
            adTitle = jsonObject.optString("adTitle");
            adUrl = jsonObject.optString("adUrl");
            adDesc = jsonObject.optString("adDesc");
            // isShow is true only for the integer 1, while withDiscount below is read as a JSON
            // boolean.
            isShow = jsonObject.optInt("isShow") == 1;

            withDiscount = jsonObject.optBoolean("withDiscount");
            couponPrice = jsonObject.optString("couponPrice");
            vipPrice = jsonObject.optString("vip_price");
        }
    }

    public static class OnlineVipHeaderInfo implements Serializable {
        public String pic;

        /**
         * Keeps only the "pic" value from each head-photo entry.
         */
        public OnlineVipHeaderInfo(JSONObject jsonObject) {
            pic = jsonObject.optString("pic");
        }
    }

    public static class OnlineIntroduceInfo implements Serializable {
        public String title;
        public String desc;
        public String pic;
        public String moreTitle;
        public String moreDesc;
        public String morePic;

        /**
         * Carries a primary title, desc and pic, plus a second "more" set read from snake_case
         * keys.
         */
        public OnlineIntroduceInfo(JSONObject jsonObject) {
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            pic = jsonObject.optString("pic");

            moreTitle = jsonObject.optString("more_title");
            moreDesc = jsonObject.optString("more_desc");
            morePic = jsonObject.optString("more_pic");
        }
    }
}
