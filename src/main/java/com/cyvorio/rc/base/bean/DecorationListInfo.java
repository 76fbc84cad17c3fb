/*
 * Parses a decoration response into a three-level tree: tabs hold decoration groups by type, and
 * each group holds decoration items. parse walks data.tabList, then each tab's decoration array,
 * then each group's list array, copying fields at each level. A list at any level is only created
 * when its key is present and holds an array, so callers check tabList, decorations and items for
 * null. The nested classes are inner classes, so each instance keeps a reference to the
 * DecorationListInfo that created it.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服饰列表和服饰信息
 */
public class DecorationListInfo extends BaseObject {

    public int pieceCount;
    public int isActive;
    public ArrayList<TabList> tabList;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);

        if (object != null) {

            JSONObject data = object.optJSONObject("data");

            // pieceCount and isActive are read before the tabs and default to 0.
            this.pieceCount = data.optInt("pieceCount");
            this.isActive = data.optInt("isActive");

            if (data.has("tabList")) {
                JSONArray tabListArray = data.optJSONArray("tabList");
                if (null != tabListArray) {
                    // tabList is replaced when tabList holds an array, dropping tabs from an
                    // earlier parse; if the key is missing, the old list stays.
                    this.tabList = new ArrayList<TabList>();
                    for (int i = 0; i < tabListArray.length(); i++) {
                        // Example: a tabList of two tabs, where the first has one decoration group
                        // with three list entries, gives tabList size 2,
                        // tabList.get(0).decorations size 1 and that group's items size 3.
                        JSONObject tabItem = tabListArray.optJSONObject(i);

                        // TabList is an inner class, so new TabList() here is bound to this
                        // instance.
                        TabList tabListItem = new TabList();
                        tabListItem.tabId = tabItem.optInt("tabId");
                        tabListItem.tabName = tabItem.optString("tabName");

                        // A tab without a decoration array keeps decorations null but is still
                        // added to tabList.
                        if (tabItem.has("decoration")) {
                            JSONArray decorationArray = tabItem.optJSONArray("decoration");
                            if (null != decorationArray) {
                                tabListItem.decorations = new ArrayList<Decoration>();
                                for (int j = 0; j < decorationArray.length(); j++) {
                                    JSONObject decorationObject = decorationArray.optJSONObject(j);
                                    Decoration decorationItem = new Decoration();
                                    decorationItem.decorationType = decorationObject.optInt("decorationType");

                                    // A group without a list array keeps items null but is still
                                    // added to its tab.
                                    if (decorationObject.has("list")) {
                                        JSONArray itemArray = decorationObject.optJSONArray("list");
                                        if (null != itemArray) {
                                            decorationItem.items = new ArrayList<DecorationItem>();
                                            for (int k = 0; k < itemArray.length(); k++) {
                                                JSONObject itemObject = itemArray.optJSONObject(k);

                                                DecorationItem item = new DecorationItem();
                                                item.decorationId = itemObject.optInt("decorationId");
                                                // The item reads its own decorationType key rather
                                                // than taking the value of its group.
                                                item.decorationType = itemObject.optInt("decorationType");
                                                item.imgUrl = itemObject.optString("imgUrl");
                                                item.name = itemObject.optString("name");
                                                item.animationUrl = itemObject.optString("animationUrl");
                                                item.imgIcon = itemObject.optString("imgIcon");
                                                item.decorationName = itemObject.optString("decorationName");
                                                item.decorationDesc = itemObject.optString("decorationDesc");
                                                item.decorationCondition = itemObject.optString("decorationCondition");
                                                item.pieceCost = itemObject.optInt("pieceCost");
                                                item.voiceUrl = itemObject.optString("voiceUrl");
                                                item.status = itemObject.optInt("status");
                                                item.expireTime = itemObject.optInt("expireTime");
                                                item.addTime = itemObject.optInt("addTime");
                                                item.matchId = itemObject.optInt("matchId");
                                                item.winnerId = itemObject.optInt("winnerId");
                                                item.matchName = itemObject.optString("matchName");
                                                item.userName = itemObject.optString("userName");
                                                decorationItem.items.add(item);
                                            }

                                        }
                                    }
                                    tabListItem.decorations.add(decorationItem);
                                }

                            }

                        }
                        // Each tab is added after its groups are filled, and the order in tabList
                        // matches the JSON.
                        this.tabList.add(tabListItem);
                    }
                }
            }
        }
    }

    /**
     * 服饰信息
     */
    public class DecorationItem {
        public int decorationId;
        public int decorationType;
        public String name;
        public String imgUrl; // 服饰静态图
        public String imgIcon; //服饰图标
        public String animationUrl;
        public String decorationName; //服饰名称
        public String decorationDesc; //服饰描述
        public String decorationCondition; //获得服饰条件描述
        public int pieceCost; //合成服饰碎片数
        public String voiceUrl;
        public int status;
        public int expireTime;
        public int addTime;
        public int matchId;        //赛事id
        public int winnerId;
        public String matchName;   //赛事名字
        public String userName;
    }

    /**
     * Groups the items that share one decoration type within a tab.
     */
    public class Decoration {
        public int decorationType;
        /**
         * items is null when the group's JSON had no list array.
         */
        public ArrayList<DecorationItem> items;
    }

    /**
     * One tab of the list, named by tabName, holding its decoration groups.
     */
    public class TabList {
        public int tabId;
        public String tabName;
        /**
         * decorations is null when the tab's JSON had no decoration array.
         */
        public ArrayList<Decoration> decorations;
    }

}
