/*
 * Extends the generic upload info with an encrypted payload. parse Base64-decodes the "resp"
 * string, decrypts it with AES using aesKey and aesIv, and reads the token, expiry, domain and
 * upload host from the resulting JSON. The caller must set aesKey and aesIv before parse, since
 * both are turned into bytes at its start.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.security.Base64;
import com.cyvorio.base.online.OnlineUploadInfo;
import com.cyvorio.rc.modules.utils.AESUtils;

import org.json.JSONObject;

public class OnlineUploadQiniuInfo extends OnlineUploadInfo {

    public String aesKey;
    public String aesIv;

    private String decryptedResponse;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Any failure here is caught and printed, including an unset key or IV, bad Base64, a
        // decrypt error or plaintext that is not JSON. The inherited fields then stay as
        // super.parse left them.
        try {
            String encryptedResponse = jsonObject.optString("resp");
            byte[] keyBytes = aesKey.getBytes();
            byte[] ivBytes = aesIv.getBytes();
            byte[] encrypted = Base64.decode(encryptedResponse);
            decryptedResponse = AESUtils.decrypt(keyBytes, ivBytes, encrypted);
            JSONObject dataObject = new JSONObject(decryptedResponse);
            this.token = dataObject.optString("token");
            this.expiredTimeStamp = dataObject.optLong("expiredTimeStamp");
            this.domainName = dataObject.optString("domainName");
            // The upload host, when the server names one; otherwise the default super.parse set.
            this.uploadHost = dataObject.optString("uploadHost", this.uploadHost);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
