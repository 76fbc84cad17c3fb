/*
 * Reads one tab of the wrong-question notebook from JSON. A null object leaves name and type null
 * and both counts at 0.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @des 错题本Tab中获取到的数据
 */
public class WQTabItemBean {
    public String name;
    public String type;
    public int count = 0;
    public int weekCount = 0;

    public WQTabItemBean(JSONObject json) {
        if (null != json) {
            name = json.optString("name");
            type = json.optString("type");
            count = json.optInt("cnt");
            // Only the tab whose type is exactly "week" copies its count into weekCount; other
            // tabs keep 0.
            if (TextUtils.equals("week", type)) {
                weekCount = count;
            }
        }
    }
}
