/*
 * Copies a class's course, schedule, price and discount details from a response's "data" object
 * into public fields after the base parse. If "data" is missing, every field keeps its default of
 * null, zero or false.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineLivingClassInfo extends BaseObject {
    public String classId;
    public String shopId;
    public String courseName;
    public String courseDuring;
    public String courseWeek;
    public String courseTime;
    public String courseSections; // 课数
    public String productId;
    public String listImg;
    public String classSchedule;
    public boolean mIsMobile;
    public int totalClass;
    public String price;
    public String couponName;
    public int originPrice;
    public int awardDiscount;
    public int timeLimitDiscount;
    public int jointDiscount;
    public int numberDiscount;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            classId = dataObj.optString("classId");
            courseName = dataObj.optString("courseName");
            listImg = dataObj.optString("listImg");
            courseDuring = dataObj.optString("courseDuring");
            courseWeek = dataObj.optString("courseWeek");
            courseTime = dataObj.optString("courseTime");
            courseSections = dataObj.optString("courseSections");
            productId = dataObj.optString("productId");
            // classSchedule is read from the "dateText" key, not from a key of its own name.
            classSchedule = dataObj.optString("dateText");
            shopId = dataObj.optString("shopId");
            // Only the number 1 sets the flag; 0, any other value or a missing key leave it false.
            mIsMobile = dataObj.optInt("isOnlyNeedMobile") == 1;
            totalClass = dataObj.optInt("totalClass");
            // price stays as text, while originPrice and the four discounts are read as ints, so a
            // missing or non-numeric discount becomes 0.
            price = dataObj.optString("price");
            originPrice = dataObj.optInt("originPrice");
            awardDiscount = dataObj.optInt("awardDiscount");
            timeLimitDiscount =  dataObj.optInt("timeLimitDiscount");
            jointDiscount = dataObj.optInt("jointDiscount");
            numberDiscount = dataObj.optInt("numberDiscount");
            couponName = dataObj.optString("couponName");
        }
    }
}
