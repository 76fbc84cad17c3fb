/*
 * Decrypts the data string and puts the parsed JSON object back under data in the caller's
 * response, then runs the parent parse. If the decrypted text fails to parse as JSON, data keeps
 * the encrypted string.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.xutils.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOcrHomeworkResultInfo extends OnlineHomeworkResultInfo {
    @Override
    public void parse(JSONObject jsonResponse) {
        String info = jsonResponse.optString("data");
        info = EncryptUtils.decrypt(info);
        try {
            jsonResponse.putOpt("data", new JSONObject(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parse(jsonResponse);
    }
}
