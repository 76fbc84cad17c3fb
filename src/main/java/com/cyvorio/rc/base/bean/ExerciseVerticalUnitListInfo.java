/*
 * Parses a textbook's unit list into the textbook name and a UnitInfo per "unitList" element. A
 * null response, or one without a "data" object, leaves everything unchanged.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalUnitListInfo extends BaseObject {

    public String textbookName;
    /**
     * parse never clears it, so reusing an instance keeps the old units and adds new ones after
     * them.
     */
    public List<UnitInfo> units = new ArrayList<UnitInfo>();

    public ExerciseVerticalUnitListInfo() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null || jsonObject.optJSONObject("data") == null) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        textbookName = data.optString("textbookName");
        JSONArray dataArray = data.optJSONArray("unitList");
        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0, len = dataArray.length(); i < len; i++) {
                JSONObject object = dataArray.optJSONObject(i);
                UnitInfo unitInfo = new UnitInfo(object);
                units.add(unitInfo);
            }
        }
    }

    /**
     * Static nested, so it needs no enclosing ExerciseVerticalUnitListInfo to be built.
     */
    public static class UnitInfo implements Serializable {
        public int unitId;
        public String unitName;
        public String url;
        public boolean existPayCoins;
        // 总星数
        public String totalStars;
        // 我的星数
        public String myStar;


        /**
         * Expects a non-null object. The star counts stay as text, read from "totalStars" and
         * "myStar".
         */
        public UnitInfo(JSONObject data) {
            unitId = data.optInt("unitId");
            unitName = data.optString("unitName");
            url = data.optString("url");
            // Only the text "1" counts, and optString turns a numeric 1 into "1", so both give
            // true; "true" gives false.
            existPayCoins = TextUtils.equals("1", data.optString("existPayCoins"));
            totalStars = data.optString("totalStars");
            myStar = data.optString("myStar");
        }
    }
}
