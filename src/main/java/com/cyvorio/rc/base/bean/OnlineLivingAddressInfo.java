/*
 * Copies the addressInfo object inside data into six string fields and shows them through
 * toString. When addressInfo is missing, the fields keep what they held before, which is null for
 * a new instance.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineLivingAddressInfo extends BaseObject implements Serializable {

    public String name;
    public String mobile;
    public String province;
    public String city;
    /**
     * Filled from the JSON key distinct, so the field and the key must change together.
     */
    public String distinct;
    public String address;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject object = jsonObject.optJSONObject("data");
        JSONObject json = object.optJSONObject("addressInfo");
        if (json != null) {
            name = json.optString("name");
            mobile = json.optString("mobile");
            province = json.optString("province");
            city = json.optString("city");
            distinct = json.optString("distinct");
            address = json.optString("address");
        }
    }

    /**
     * Includes every parsed field, the mobile number among them, so the output carries the full
     * contact details.
     */
    @Override
    public String toString() {
        return "OnlineLivingAddressInfo{" +
                "name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", distinct='" + distinct + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
