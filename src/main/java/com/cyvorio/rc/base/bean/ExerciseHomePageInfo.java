/*
 * Parses the exercise home page: profile and payment fields come from "data", plus an
 * AccompanyInfo built only when "accompanyInfo" is present. AccompanyInfo reads the same keys that
 * ExerciseAccompanyInfo reads, but as ints, and adds a mall count. Its ProductInfo is also built
 * only when present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseHomePageInfo extends BaseObject {

    public int payStatus;
    public String expiredTime;
    public int expiredDay;
    public String headPhoto;
    public String headFrameUrl;
    public String nickName;
    public String pkNum;
    public String coins;


    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        if (data != null) {
            // When the response is non-null it must contain a "data" object.
            JSONObject dataObject = data.optJSONObject("data");
            payStatus = dataObject.optInt("payStatus");
            expiredTime = dataObject.optString("expiredTime");
            expiredDay = dataObject.optInt("expiredDay");
            headPhoto = dataObject.optString("headPhoto");
            headFrameUrl = dataObject.optString("headFrameUrl");
            nickName = dataObject.optString("nickName");
            pkNum = dataObject.optString("pkNum");
            coins = dataObject.optString("coins");
            // Without the key, accompanyInfo is not reset and keeps any earlier value; on a fresh
            // instance it is null.
            if(dataObject.has("accompanyInfo")) {
            	accompanyInfo = new AccompanyInfo(dataObject.optJSONObject("accompanyInfo"));
            }
        }
    }
    
    /**
     * Declared after parse but filled by it. It stays null until a response carries
     * "accompanyInfo".
     */
    public AccompanyInfo accompanyInfo;
    
    public class AccompanyInfo implements Serializable {
    	public int payStatus;
    	public String joinedGroup;
    	public int gotAward;
    	public int allowed;
    	public int accompanying;
    	public int integralCount;
    	public int accompanyExpiredDay;
    	
    	public int pkCount;
    	public int coinCount;
    	public int mallCount;
    	public int healthCount;
    	
    	public ProductInfo productInfo;
    	
    	/**
    	 * optInt also parses numeric strings, so "1" and 1 both become 1, while text that is not a
    	 * number becomes 0. joinedGroup is the one flag kept as a string.
    	 */
    	public AccompanyInfo(JSONObject data) {
    		payStatus = data.optInt("accompanyPayStatus");
            joinedGroup = data.optString("isJoinInGroup");
            gotAward = data.optInt("isGetAward");
            allowed =  data.optInt("isAllowed");
            accompanying = data.optInt("isAccompany");
            integralCount = data.optInt("integralCnt");
            accompanyExpiredDay =  data.optInt("accompanyExpiredDay");
            
            // Award counts stay 0 when "awardInfo" is absent. "mallCnt" is read here but not by
            // ExerciseAccompanyInfo.
            if (data.has("awardInfo")) {
	            JSONObject awardInfoJsonObject = data.optJSONObject("awardInfo");
	            pkCount = awardInfoJsonObject.optInt("pkCnt");
	            coinCount = awardInfoJsonObject.optInt("coinCnt");
	            mallCount = awardInfoJsonObject.optInt("mallCnt");
	            healthCount = awardInfoJsonObject.optInt("healthCnt");
            }
            
            // productInfo stays null when the key is absent.
            if (data.has("productInfo")) {
            	productInfo = new ProductInfo(data.optJSONObject("productInfo"));
            }
    	}
    }
    
    
    public class ProductInfo {
    	public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public int withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String discountPrice;
        public String applePrice;
        
        /**
         * withDiscount is an int here, unlike the string field of the same name in
         * ExerciseAccompanyInfo.ProductInfo, while the prices stay text.
         */
        public ProductInfo(JSONObject productInfoJsonObject) {
        	productId = productInfoJsonObject.optString("productId");
            title = productInfoJsonObject.optString("title");
            subTitle = productInfoJsonObject.optString("subTitle");
            productDesc = productInfoJsonObject.optString("productDesc");
            withDiscount = productInfoJsonObject.optInt("withDiscount");
            vipPrice = productInfoJsonObject.optString("vipPrice");
            couponPrice =  productInfoJsonObject.optString("couponPrice");
            discountPrice = productInfoJsonObject.optString("discountPrice");
            applePrice = productInfoJsonObject.optString("applePrice");
        }
    }
}
