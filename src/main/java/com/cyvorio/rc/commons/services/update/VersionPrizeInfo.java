package com.cyvorio.rc.commons.services.update;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The prize given for updating to a new version: its type and how many.
 */
public class VersionPrizeInfo implements Serializable {

    public String prizeType;

    public int prizeCount;

    public VersionPrizeInfo() {
    }

    public VersionPrizeInfo(JSONObject json) {
        prizeType = json.optString("prizeType");
        prizeCount = json.optInt("prizeCount");
    }
}
