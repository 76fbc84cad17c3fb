/*
 * Reads the contact details shown for adding a teacher: QR code, student code, phone number,
 * teacher name and account, plus coin and powerCard amounts, all as strings from the data object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineLivingWechatInfo extends BaseObject implements Serializable {
    public String qrCode;
    public String studentCode;
    public String cyvoRioId;
    public String phoneNumber;
    public String coin;
    public String powerCard;
    public String teacherNickname;
    public String teacherWx;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dateJson = jsonObject.optJSONObject("data");
        // Substitutes an empty object so parse still runs through every field. A missing data
        // object therefore gives empty strings instead of nulls.
        if (dateJson == null) {
            dateJson = new JSONObject();
        }

        studentCode = dateJson.optString("studentCode");
        qrCode = dateJson.optString("QRCode");
        teacherWx = dateJson.optString("teacherWx");
        phoneNumber = dateJson.optString("phoneNumber");
        teacherNickname = dateJson.optString("teacherNickname");
        cyvoRioId = dateJson.optString("cyvoRioId");
        coin = dateJson.optString("coin");
        powerCard = dateJson.optString("powerCard");
    }
}
