/*
 * Builds a city's school list from a server reply. Each object in the "list" array becomes a
 * PinyinIndexModel with its id, name and pinyin, and that model's getIndexKey later files it under
 * a letter.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools of a city, for the pinyin indexed school list.
 */
public class OnlineSearchSchoolInfo extends BaseObject {

    public List<PinyinIndexModel> schools = new ArrayList<PinyinIndexModel>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // The array is read from data.list, or from the top level when the reply has no data
        // object.
        JSONArray list = data != null ? data.optJSONArray("list") : jsonObject.optJSONArray("list");
        schools = new ArrayList<PinyinIndexModel>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    PinyinIndexModel school = new PinyinIndexModel(item.optString("schoolID"), item.optString("schoolName"));
                    // Replaces the pinyin that the constructor copied from the name. A missing
                    // "pinYin" gives "", which getIndexKey files under "#".
                    school.setPinyin(item.optString("pinYin"));
                    schools.add(school);
                }
            }
        }
    }
}
