/*
 * Splits a mobileCode string at the comma into a mobile number and a code, and leaves both fields
 * unset when the string is empty.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineSmsCodeInfo extends BaseObject implements Serializable {

    public String mobile;
    public String code;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        String mobileCode = jsonObject.optString("mobileCode");
        if (TextUtils.isEmpty(mobileCode)){
            return;
        }
        // For example, "a,b" gives mobile a and code b, and "a,b,c" ignores c. "a," splits into
        // one element because String.split drops trailing empty strings, so both fields stay
        // unset. "a" with no comma sets mobile only.
        if (mobileCode.contains(",")) {
            String[] mobileCodes = mobileCode.split(",");
            if (mobileCodes == null || mobileCodes.length < 2) {
                return;
            }
            mobile = mobileCodes[0];
            code = mobileCodes[1];
        } else {
            mobile = mobileCode;
        }

    }
}
