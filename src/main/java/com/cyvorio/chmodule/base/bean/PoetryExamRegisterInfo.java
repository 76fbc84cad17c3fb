package com.cyvorio.chmodule.base.bean;

import org.json.JSONObject;

/**
 * A student's sign-up to a match as the Chinese module reads it: the app's register info and the
 * address of the match's rules.
 */
public class PoetryExamRegisterInfo extends com.cyvorio.rc.base.bean.PoetryExamRegisterInfo {

    public String ruleUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
        if (data != null) {
            ruleUrl = data.optString("ruleUrl");
        }
    }
}
