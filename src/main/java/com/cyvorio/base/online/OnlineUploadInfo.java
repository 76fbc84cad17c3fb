package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * Upload credentials from the server: the token for the storage, when it expires (seconds), the
 * domain the stored files are served from and the host that takes the uploads.
 */
public class OnlineUploadInfo extends BaseObject {

    /** The host uploads go to when the token answer names none: Qiniu's own upload host. */
    public static final String DEFAULT_UPLOAD_HOST = "https://upload.qiniup.com";

    public String token;
    public long expiredTimeStamp;
    public String domainName;
    public String uploadHost;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        token = data.optString("token");
        expiredTimeStamp = data.optLong("expiredTimeStamp");
        domainName = data.optString("domainName");
        uploadHost = jsonObject.optString("uploadHost", data.optString("uploadHost", DEFAULT_UPLOAD_HOST));
    }

    /**
     * Whether the token is still good now (one minute of margin).
     */
    public boolean isValid() {
        return isAvailable() && token != null && token.length() > 0
                && expiredTimeStamp * 1000L > System.currentTimeMillis() + 60 * 1000L;
    }
}
