/*
 * Builds a learning analysis from the reply's data object: totals, an overall grade, and course
 * sections grouped by level in levelMap. For each levelList entry, the letter is turned into a
 * display level. The entry's data array becomes AnalysisSection objects stored under that level.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAnalysisInfo extends BaseObject {

    public static class AnalysisSection {

        public String courseSectionId;
        public String sectionName;
        public int rightRate;

        public AnalysisSection(JSONObject jsonObject) {
            // The section id is read from the key courseSectionID, spelled with a capital ID.
            courseSectionId = jsonObject.optString("courseSectionID");
            sectionName = jsonObject.optString("sectionName");
            rightRate = jsonObject.optInt("rightRate");
        }
    }

    public int totalSectionCount;
    public int totalTimuCount;
    public int avgRateCount;
    public String grade;
    /**
     * Recreated on every parse, so it is never null afterwards, even when data is missing.
     */
    public HashMap<String, List<AnalysisSection>> levelMap;


    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        JSONObject jsonData = json.optJSONObject("data");
        levelMap = new HashMap<String, List<AnalysisSection>>();
        if (jsonData != null) {
            totalSectionCount = jsonData.optInt("totalSectionCount");
            totalTimuCount = jsonData.optInt("totalTimuCount");
            avgRateCount = jsonData.optInt("avgRateCount");
            grade = jsonData.optString("grade");

            JSONArray jsonArray = jsonData.optJSONArray("levelList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData1 = jsonArray.optJSONObject(i);
                    if (jsonData1 != null) {
                        // This local grade hides the grade field, so the loop never changes the
                        // field.
                        String grade = jsonData1.optString("letter");
                        // Unknown letters keep their untrimmed form, so " A " stays with its
                        // spaces, while " B " is trimmed for the switch and still maps to B+.
                        String level = grade;
                        // Server letters are mapped to the displayed level; unknown letters are kept as sent
                        switch (grade.trim()) {
                            case "B":
                                level = "B+";
                                break;
                            case "C":
                                level = "B";
                                break;
                            case "D":
                                level = "C+";
                                break;
                            case "E":
                                level = "C";
                                break;
                            case "S":
                                level = "A+";
                                break;
                            default:
                                break;
                        }
                        JSONArray data = jsonData1.optJSONArray("data");
                        List<AnalysisSection> data1 = new ArrayList<>();
                        // The list is stored before it is filled. A later entry that maps to the
                        // same level replaces it: letters S and A+ both land on A+, and only the
                        // last one's sections remain.
                        levelMap.put(level, data1);
                        if (data != null) {
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject jsonData2 = data.optJSONObject(j);
                                if (jsonData2 != null) {
                                    data1.add(new AnalysisSection(jsonData2));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
