/*
 * Parses one grade's section map from the top-level response object: grade label, era, task
 * status, integral values, gradeId and a two-level list. Each section holds item entries with
 * medal counts, pass progress and a gift box value. sectionList is rebuilt on every parse, but a
 * section gets an itemList only when it carries its own "list" array.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSection extends BaseObject {

    public String gameEra;
    public String grade;
    public int gradeId;
    public int integral;
    public int integralLevel;
    public List<OnlineSection.SectionInfo> sectionList;
    public int taskStatus;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.grade = json.optString("grade");
        this.gameEra = json.optString("gameEra");
        this.taskStatus = json.optInt("taskStatus");
        this.integral = json.optInt("integral");
        this.integralLevel = json.optInt("integralLevel");
        // Reads the key "gradeId" with a lowercase d, while OnlineGradeInfo reads "gradeID"; each
        // class must keep the spelling its response uses.
        this.gradeId = json.optInt("gradeId");
        JSONArray sectionArray = json.optJSONArray("list");
        // Created before the array check, so sectionList is an empty list rather than null when
        // "list" is missing.
        this.sectionList = new ArrayList();
        if (sectionArray != null) {
            for (int i = 0; i < sectionArray.length(); i++) {
                JSONObject sectionJson = sectionArray.optJSONObject(i);
                // Section entries that are not JSON objects are skipped.
                if (sectionJson != null) {
                    OnlineSection.SectionInfo sectionInfo = new OnlineSection.SectionInfo();
                    // The section is added before its fields are set; the list holds the same
                    // object, so the later assignments still show through it.
                    this.sectionList.add(sectionInfo);
                    // Sections and items both read "courseSectionID" with an uppercase ID.
                    sectionInfo.courseSectionId = sectionJson.optString("courseSectionID");
                    sectionInfo.sectionName = sectionJson.optString("sectionName");
                    JSONArray itemArray = sectionJson.optJSONArray("list");
                    // Without a nested "list" array the section's itemList stays null, so readers
                    // must check it.
                    if (itemArray != null) {
                        sectionInfo.itemList = new ArrayList();
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject itemJson = itemArray.optJSONObject(j);
                            OnlineSection.SectionItemInfo sectionItemInfo = new OnlineSection.SectionItemInfo();
                            // state stays a string; the medal counts, progress values and giftbox
                            // read as 0 when missing.
                            sectionItemInfo.state = itemJson.optString("state");
                            sectionItemInfo.courseSectionId = itemJson.optString("courseSectionID");
                            sectionItemInfo.sectionName = itemJson.optString("sectionName");
                            sectionItemInfo.golds = itemJson.optInt("golds");
                            sectionItemInfo.silvers = itemJson.optInt("silvers");
                            sectionItemInfo.coppers = itemJson.optInt("coppers");
                            sectionItemInfo.redflowers = itemJson.optInt("redflowers");
                            sectionItemInfo.passSection = itemJson.optInt("passSection");
                            sectionItemInfo.totalSection = itemJson.optInt("totalSection");
                            sectionItemInfo.giftbox = itemJson.optInt("giftbox");
                            sectionInfo.itemList.add(sectionItemInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * One section of the map; courseSectionId and sectionName are copied from the section entry,
     * and itemList holds its item rows.
     */
    public static class SectionInfo implements Serializable {
        public String courseSectionId;
        public List<OnlineSection.SectionItemInfo> itemList;
        public String sectionName;
    }

    /**
     * One item row inside a section, holding medal counts, red flowers, pass and total counts, a
     * gift box value and a state string.
     */
    public static class SectionItemInfo implements Serializable {
        public int coppers;
        public String courseSectionId;
        public int giftbox;
        public int golds;
        public int passSection;
        public int redflowers;
        public String sectionName;
        public int silvers;
        public String state;
        public int totalSection;
    }
}
