/*
 * Decrypts the "data" string, puts the resulting JSON object back under "data", and then calls the
 * parent parse. The parent call must come last so that it sees the decrypted object. If the
 * decrypted text is invalid JSON, "data" is left as received.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.xutils.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改记录
 */
public class OnlineCorrectRecordInfo extends OnlineOcrCorrectRecordInfo {

    @Override
    public void parse(JSONObject jsonObject) {
        String homeworkListJson = jsonObject.optString("data");
        String decrypt = EncryptUtils.decrypt(homeworkListJson);
        try {
            jsonObject.putOpt("data", new JSONObject(decrypt));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parse(jsonObject);
    }

}
