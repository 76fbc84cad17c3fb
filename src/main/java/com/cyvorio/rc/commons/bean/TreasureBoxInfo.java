/*
 * Holds one treasure-box product offer read from JSON: type, first-purchase flag, description, key
 * count, product id and type, discount, VIP days, linked section and image.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TreasureBoxInfo implements Serializable {

    public int type;

    public int isFirst;//是否是第一次购买   1 是  0 不是

    public String desc;

    /**
     * Kept as the raw string from the JSON; it is not parsed into a time here.
     */
    public String discountExpireTime;

    public String reason;

    public int keyCount;//钥匙的数量

    public int productId;//宝箱商品的Id


    public int discount;//宝箱的商品应该显示的折扣

    public int vipDays;//商品vip天数

    public int productType;//商品类型

    public int sectionId;//精讲课Id

    public int noJump;//是否跳转详情页

    public String categoryImg;//商品图片

    /**
     * A null argument leaves every field at its default. Otherwise missing numbers become 0 and
     * missing strings become empty text.
     */
    public TreasureBoxInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optInt("type");
            isFirst = jsonObject.optInt("isFirst");
            desc = jsonObject.optString("desc");
            discountExpireTime = jsonObject.optString("discountExpireTime");
            reason = jsonObject.optString("reason");
            keyCount = jsonObject.optInt("keyCount");
            productId = jsonObject.optInt("productId");
            discount = jsonObject.optInt("discount");
            vipDays = jsonObject.optInt("vipDays");
            productType = jsonObject.optInt("productType");
            sectionId = jsonObject.optInt("sectionId");
            noJump = jsonObject.optInt("noJump");
            categoryImg = jsonObject.optString("categoryImg");
        }
    }

    /**
     * Builds a one-line summary of the fields; discountExpireTime and reason are not included.
     */
    @Override
    public String toString() {
        return "TreasureBoxInfo{" +
                "type=" + type +
                ", isFirst=" + isFirst +
                ", desc='" + desc + '\'' +
                ", keyCount=" + keyCount +
                ", productId=" + productId +
                ", discount=" + discount +
                ", vipDays=" + vipDays +
                ", productType=" + productType +
                ", sectionId=" + sectionId +
                ", noJump=" + noJump +
                ", categoryImg=" + categoryImg +
                '}';
    }
}
