/*
 * Parses a reading-ability response. data.abilityRadar supplies one ChAbilityStudentInfo and one
 * RadarInfo per entry of dimensionDetail. The list is created in the constructor, so it is never
 * null even when no dimensions are parsed.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChStudentReadAbilityInfo extends BaseObject {
    public ChAbilityStudentInfo studentInfo;
    public List<RadarInfo> radarInfos;


    public ChStudentReadAbilityInfo() {
        radarInfos = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // Each level is checked with has before it is read; an absent key leaves studentInfo
            // null and radarInfos unchanged.
            if (dataJson.has("abilityRadar")) {
                JSONObject abilityJson = dataJson.optJSONObject("abilityRadar");
                if (abilityJson.has("studentInfo")) {
                    JSONObject infoJson = abilityJson.optJSONObject("studentInfo");
                    studentInfo = new ChAbilityStudentInfo(infoJson);
                }
                if (abilityJson.has("dimensionDetail")) {
                    JSONArray dimensionArray = abilityJson.optJSONArray("dimensionDetail");
                    // Entries are appended to the existing list, so parsing twice on one instance
                    // adds the dimensions a second time.
                    for (int i = 0; i < dimensionArray.length(); i++) {
                        JSONObject dimensionJson = dimensionArray.optJSONObject(i);
                        RadarInfo radarInfo = new RadarInfo(dimensionJson);
                        radarInfos.add(radarInfo);
                    }
                }
            }
        }
    }
}
