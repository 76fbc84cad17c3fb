/*
 * Reads the single isShowPrivacy flag from the top level of the response, not from a "data"
 * object; a missing key gives 0.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 检查是否需要显示隐私提示
 */
public class OnlineCheckPrivacyInfo extends BaseObject implements Serializable {

    public int isShowPrivacy; //是否显示隐私提示

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        isShowPrivacy = json.optInt("isShowPrivacy");
    }
}
