/*
 * Collects per-grade arena progress from the top-level "list" array of a JSON response, after the
 * base class has parsed the object. parse adds one entry to gradeInfos for each array element. All
 * grade values are kept as strings, counts included.
 */
package com.cyvorio.rc.base.bean.arena;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArenaGradeInfos extends BaseObject{
    public List<ArenaGradeInfo> gradeInfos = new ArrayList<ArenaGradeInfo>();

    /**
     * The class is private, so code outside ArenaGradeInfos cannot name this type or reach its
     * fields through it.
     */
    private class ArenaGradeInfo{
        //年级阶段
        public String gameEra;
        // 年级
        public String grade;
        // 年级名
        public String gradeName;
        public String passSectionNum;
        public String totalSectionNum;
        // 该年级拥有的金杯数
        public String cups;

        public ArenaGradeInfo(JSONObject jsonObject) {
            gameEra = jsonObject.optString("gameEra");
            grade = jsonObject.optString("grade");
            gradeName = jsonObject.optString("gradeName");
            passSectionNum = jsonObject.optString("passSectionNum");
            totalSectionNum = jsonObject.optString("totalSectionNum");
            cups = jsonObject.optString("cups");
        }
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray jsonArray = json.optJSONArray("list");
        // Without a "list" array the list keeps what it held. Each parse appends rather than
        // replaces, so parsing the same response twice doubles the entries.
        if (jsonArray == null) {
            return;
        }

        ArenaGradeInfo arenaGradeInfo;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            arenaGradeInfo = new ArenaGradeInfo(jsonObject);
            gradeInfos.add(arenaGradeInfo);
        }
    }
}
