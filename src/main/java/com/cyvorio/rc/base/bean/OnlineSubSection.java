/*
 * Turns one JSON response into a sub-section record. parse first lets BaseObject handle the common
 * fields, then copies the section name and the gift box state, and builds one SubSectionItemInfo
 * for each object in the "list" array. The items are plain serializable holders filled field by
 * field inside parse, so a new server field needs both a field in SubSectionItemInfo and a line in
 * that loop.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版本的线上课程
 */
public class OnlineSubSection extends BaseObject {

    public List<SubSectionItemInfo> sectionItems;
    public String sectionName;
    //领取礼盒状态 1 可领取 2 已领取
    public int giftBox;

    /**
     * sectionItems is replaced with a fresh list on every call, so it is never null afterwards. A
     * missing "list" leaves it empty, and entries that are not objects are skipped, so item
     * positions may not match the JSON array.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        sectionName = jsonObject.optString("sectionName");
        // The key read here is the lowercase "giftbox". optInt gives 0 when it is missing, which
        // is neither of the two states listed above.
        giftBox = jsonObject.optInt("giftbox");
        sectionItems = new ArrayList<SubSectionItemInfo>();
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                if (itemObject != null) {
                    SubSectionItemInfo item = new SubSectionItemInfo();
                    item.state = itemObject.optString("state");
                    item.courseSectionId = itemObject.optString("courseSectionID");
                    item.sectionName = itemObject.optString("sectionName");
                    item.highRate = itemObject.optInt("highRate");
                    item.medalType = itemObject.optInt("medalType");
                    item.spendTime = itemObject.optInt("spendTime");
                    item.highestRank = itemObject.optInt("highestRank");
                    item.currentRank = itemObject.optInt("currentRank");
                    item.pkScore = itemObject.optInt("pkScore");
                    item.pkTotalScore = itemObject.optInt("pkTotalScore");
                    sectionItems.add(item);
                }
            }
        }
    }


    /**
     * Holds one entry of "list". Every int is 0 and every string "" when its key is absent,
     * because parse fills them through optInt and optString.
     */
    public static class SubSectionItemInfo implements Serializable {
        public String state;
        public String courseSectionId;
        public String sectionName;
        /**
         * 子课程的采点率
         */
        public int highRate;

        /**
         * 子课程的勋章
         */
        public int medalType;

        /**
         * 完成花费的时间（单位：秒）
         */
        public int spendTime;

        public int highestRank;

        public int currentRank;
        public int pkScore;
        public int pkTotalScore;
    }
}
