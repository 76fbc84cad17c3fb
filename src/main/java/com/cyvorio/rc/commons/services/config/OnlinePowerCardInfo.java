/*
 * Parses a power card record from JSON into two integer fields after the base class has done its
 * own parsing.
 */
package com.cyvorio.rc.commons.services.config;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 提升力卡信息
 */
public class OnlinePowerCardInfo extends BaseObject {

    public int powerCard;//新增的提升力额度
    public int manualValue;//人工调整值

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        // optInt yields 0 when a field is absent or not numeric.
        powerCard = jsonData.optInt("powerCard");
        manualValue = jsonData.optInt("manualValue");
    }
}
