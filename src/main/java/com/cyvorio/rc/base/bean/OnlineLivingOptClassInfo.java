/*
 * Reads a course order summary (name, cover, lesson count, price, discounts and coupon) from the
 * response's data object. Every field keeps its default when data is missing.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineLivingOptClassInfo extends BaseObject{

    /**
     * 课程名称
     */
    public String courseName;

    /**
     * list页面的封面
     */
    public String listImage;

    /**
     * 课时数
     */
    public String lessonCount;

    /**
     * 是否只限手机号
     */
    public boolean onlyNeedMobile;

    /**
     * 用户支付金额
     */
    public String price;

    /**
     * 课程原价金额
     */
    public int originPrice;

    /**
     * 限时优惠
     */
    public int timeLimitDiscount;

    /**
     * 拼团优惠
     */
    public int jointDiscount;

    /**
     * 数量优惠
     */
    public int numberDiscount;

    /**
     * 奖品优惠
     */
    public int awardDiscount;

    /**
     * 优惠券
     */
    public String couponName;

    /**
     * Filled from the productId key. Like the other string fields, it is empty rather than null
     * when that key is absent.
     */
    public String productId;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dateJson = jsonObject.optJSONObject("data");
        if (dateJson == null) {
            return;
        }
        courseName = dateJson.optString("courseName");
        // The JSON key is listImg, not listImage.
        listImage = dateJson.optString("listImg");
        productId = dateJson.optString("productId");
        lessonCount = dateJson.optString("lessonCount");
        // True only when isOnlyNeedMobile equals 1; a missing key or any other value gives false.
        onlyNeedMobile = dateJson.optInt("isOnlyNeedMobile") == 1;
        price = dateJson.optString("price");
        // originPrice and the four discounts are read as ints and default to 0 when missing, while
        // price keeps the string form the server sends.
        originPrice = dateJson.optInt("originPrice");
        timeLimitDiscount = dateJson.optInt("timeLimitDiscount");
        jointDiscount = dateJson.optInt("jointDiscount");
        numberDiscount = dateJson.optInt("numberDiscount");
        awardDiscount = dateJson.optInt("awardDiscount");
        couponName = dateJson.optString("couponName");
    }
}
