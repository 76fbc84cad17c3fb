/*
 * Adds a delivery address to the sign-up data. parse first runs the parent's parse for products,
 * days and times, then reads "addressInfo" from the same "data" object.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

//报班管理
public class OptionPurchaseOptInfoBean extends OptionPurchaseInfoBean implements Serializable {
    public OptionPurchaseOptInfoBean.AddressInfo addressInfo;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if(obj != null) {
            JSONObject jsonObject = obj.optJSONObject("data");
            // addressInfo is always set when obj is non-null, so callers get empty strings rather
            // than null when the address is missing.
            this.addressInfo = new OptionPurchaseOptInfoBean.AddressInfo(jsonObject);
        }
    }

    public static class AddressInfo implements Serializable {
        public String name = "";
        public String mobile = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String address = "";


        public AddressInfo(JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.has("addressInfo")) {
                JSONObject addressObject = jsonObject.optJSONObject("addressInfo");
                if (addressObject != null) {
                    this.name = addressObject.optString("name");
                    this.mobile = addressObject.optString("mobile");
                    this.province = addressObject.optString("province");
                    this.city = addressObject.optString("city");
                    // district is read from the key "distinct" as written.
                    this.district = addressObject.optString("distinct");
                    this.address = addressObject.optString("address");
                }
            }
        }
    }

}
