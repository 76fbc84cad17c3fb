/*
 * Holds the detail of one book. parse hands the whole response to the base class, then copies each
 * field from the data object. The class is Serializable, so an instance can be written out as a
 * whole.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class BookDetailInfo extends BaseObject implements Serializable{
    public String bookId;
    public String imgUrl;
    public String bookName;
    public String boyRoleAvatarUrl;
    public String girlRoleAvatarUrl;
    public long bookSize;
    public int couponCnt;
    public int readCnt;
    public String category;
    public String bookDesc;
    public String needLevelName;
    public int needLevel;
    public String bookBag;
    public int awardType;
    public int awardCnt;
    public int isVip;
    public int status;
    public int needCouponCnt;//优惠券数量
    public int integral;//积分

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Without a data key every field keeps its default: null for strings and 0 for numbers.
        if (json.has("data")) {
            JSONObject dataJson = json.optJSONObject("data");
            bookId = dataJson.optString("bookId");
            imgUrl = dataJson.optString("imgUrl");
            bookName = dataJson.optString("bookName");
            // The JSON keys are spelled boyRoleAvatorUrl and girlRoleAvatorUrl, unlike the field
            // names; changing them to match the fields would leave both fields empty.
            boyRoleAvatarUrl = dataJson.optString("boyRoleAvatorUrl");
            girlRoleAvatarUrl = dataJson.optString("girlRoleAvatorUrl");
            // bookSize is read as a long; a missing or non-numeric value gives 0.
            bookSize = dataJson.optLong("bookSize");
            couponCnt = dataJson.optInt("couponCnt");
            readCnt = dataJson.optInt("readCnt");
            category = dataJson.optString("category");
            bookDesc = dataJson.optString("bookDesc");
            needLevelName = dataJson.optString("needLevelName");
            needLevel = dataJson.optInt("needLevel");
            bookBag = dataJson.optString("bookBag");
            awardType = dataJson.optInt("awardType");
            awardCnt = dataJson.optInt("awardCnt");
            isVip = dataJson.optInt("isVip");
            status = dataJson.optInt("status");
            //优惠券数量
            needCouponCnt = dataJson.optInt("needCouponCnt");
            //积分
            integral = dataJson.optInt("integral");
        }
    }
}
