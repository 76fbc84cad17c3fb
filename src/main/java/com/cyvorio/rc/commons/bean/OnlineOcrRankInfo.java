/*
 * Decrypts the "data" string with EncryptUtils, puts the resulting JSON object back under "data"
 * in the caller's object, and then runs the OnlineRankInfo parse on it.
 */
package com.cyvorio.rc.commons.bean;

import com.cyvorio.rc.commons.xutils.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专注评分
 */
public class OnlineOcrRankInfo extends OnlineRankInfo {

    @Override
    public void parse(JSONObject jsonObj) {
        String str = jsonObj.optString("data");
        str = EncryptUtils.decrypt(str);
        try {
            jsonObj.putOpt("data", new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parse(jsonObj);
    }
}
