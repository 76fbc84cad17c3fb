/*
 * Turns one section's JSON into a name, a gift-box count and a list of item records. parse lets
 * the base class read the object first, then copies each object entry of "list" into a new
 * SubSectionItemInfo in array order. Missing keys give an empty string or 0, as org.json's opt
 * getters do.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSubSection extends BaseObject {

    public String sectionName;

    public int giftBox;

    public List<SubSectionItemInfo> subSectionItems;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        sectionName = jsonObject.optString("sectionName");
        giftBox = jsonObject.optInt("giftbox");
        // The list is rebuilt on every call, so it is never null after parse, and an absent or
        // empty "list" leaves it empty instead of keeping earlier items.
        subSectionItems = new ArrayList<>();
        JSONArray list = jsonObject.optJSONArray("list");
        if (null != list) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonItem = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (null != jsonItem) {
                    SubSectionItemInfo item = new SubSectionItemInfo();
                    item.state = jsonItem.optString("state");
                    item.courseSectionId = jsonItem.optString("courseSectionID");
                    item.sectionName = jsonItem.optString("sectionName");
                    item.highRate = jsonItem.optInt("highRate");
                    item.medalType = jsonItem.optInt("medalType");
                    item.spendTime = jsonItem.optInt("spendTime");
                    item.highestRank = jsonItem.optInt("highestRank");
                    item.currentRank = jsonItem.optInt("currentRank");
                    item.pkScore = jsonItem.optInt("pkScore");
                    item.pkTotalScore = jsonItem.optInt("pkTotalScore");
                    subSectionItems.add(item);
                }
            }
        }
    }


    /**
     * Holds one entry's values; selected is never set by parse and stays false until other code
     * sets it.
     */
    public static class SubSectionItemInfo implements Serializable{
        public String state;
        public String courseSectionId;
        public String sectionName;
        /**
         * The section the item belongs to; set by the play screen, not parsed.
         */
        public String sectionId;
        public int highRate;
        public int medalType;
        public boolean selected;
        public int spendTime;
        public int highestRank;
        public int currentRank;
        public int pkScore;
        public int pkTotalScore;
    }

}
