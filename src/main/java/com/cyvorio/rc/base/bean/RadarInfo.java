/*
 * Holds one score entry read from a JSON object, with fullRate defaulting to 100 and not read from
 * JSON.
 */
package com.cyvorio.rc.base.bean;

import org.json.JSONObject;

public class RadarInfo {
    public int rate;
    public String rateName;
    public String rateColor;
    public String summary;
    public int knowId;

    public String knowName;
    public int fullRate = 100;

    /**
     * Missing keys give 0 for numbers and empty strings for text, and a null object throws.
     */
    public RadarInfo(JSONObject jsonObject) {
        knowId = jsonObject.optInt("knowId");
        knowName = jsonObject.optString("knowName");
        rate = jsonObject.optInt("rate");
        rateName = jsonObject.optString("rateName");
        summary = jsonObject.optString("summary");
        rateColor = jsonObject.optString("rateColor");
    }
}
