/*
 * Reads the server's version answer from its "data" object, or from the top level when there is
 * none, and toString writes the four fields back out as JSON.
 */
package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * Latest version of the app as the server announces it.
 */
public class Version extends BaseObject {

    /**
     * Stays -1 when the answer carries no versionCode.
     */
    private int versionCode = -1;
    public String versionName;
    public String description;
    public String downloadUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        versionCode = data.optInt("versionCode", -1);
        versionName = data.optString("versionName");
        description = data.optString("description");
        downloadUrl = data.optString("downloadUrl");
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so text fields that were never
            // parsed are left out of the output.
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("description", description);
            json.put("downloadUrl", downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
