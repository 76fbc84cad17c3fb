/*
 * Reads a grade's course sections, each holding a nested list of section items with medal counts
 * and progress. grade, gameEra and the outer list are taken straight from the top-level object,
 * not from a data child. parse always replaces sections with a new list, which is empty when list
 * is absent. It then builds a SectionInfo for each object entry and a SectionItemInfo for each
 * nested entry, keeping server order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSection extends BaseObject {

    public String grade;
    public String gameEra;
    public List<SectionInfo> sections;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        grade = jsonObject.optString("grade");
        gameEra = jsonObject.optString("gameEra");

        JSONArray array = jsonObject.optJSONArray("list");
        sections = new ArrayList<>();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SectionInfo sectionInfo = new SectionInfo();
            // The section is added before its fields are read, so it is in the list even when it
            // has no nested items.
            sections.add(sectionInfo);

            // At both levels, the id comes from the key courseSectionID.
            sectionInfo.sectionId = object.optString("courseSectionID");
            sectionInfo.sectionName = object.optString("sectionName");
            JSONArray itemArray = object.optJSONArray("list");
            // items stays null, not empty, when a section has no nested list array, so readers
            // must handle null.
            if (itemArray != null) {
                sectionInfo.items = new ArrayList<>();
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONObject itemObject = itemArray.optJSONObject(j);
                    SectionItemInfo itemInfo = new SectionItemInfo();
                    itemInfo.state = itemObject.optString("state");
                    itemInfo.sectionId = itemObject.optString("courseSectionID");
                    itemInfo.sectionName = itemObject.optString("sectionName");
                    itemInfo.golds = itemObject.optInt("golds");
                    itemInfo.silvers = itemObject.optInt("silvers");
                    itemInfo.coppers = itemObject.optInt("coppers");
                    // The server keys redflowers and giftbox are lowercase, unlike the field
                    // names.
                    itemInfo.redFlowers = itemObject.optInt("redflowers");
                    itemInfo.passSection = itemObject.optInt("passSection");
                    itemInfo.totalSection = itemObject.optInt("totalSection");
                    itemInfo.giftBox = itemObject.optInt("giftbox");
                    sectionInfo.items.add(itemInfo);
                }

            }

        }

    }

    public static class SectionInfo implements Serializable {
        public String sectionId;
        public String sectionName;

        public List<SectionItemInfo> items;

    }

    public static class SectionItemInfo implements Serializable {

        public String sectionId;
        public String sectionName;
        public String state;
        public int golds;
        public int silvers;
        public int coppers;
        public int redFlowers;
        /**
         * passSection and totalSection are copied as sent; nothing here relates one to the other.
         */
        public int passSection;
        public int totalSection;
        public int giftBox;

        public SectionItemInfo() {

        }

    }

}
