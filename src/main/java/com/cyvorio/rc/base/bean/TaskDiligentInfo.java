/*
 * Reads a diligence task answer. data.dayHardValueList and data.weekHardValueList become lists of
 * DiligentItem values with their coin, piece and point rewards. data.userInfo becomes a UserInfo
 * with the student's day and week values and the reward values listed for each. The inner classes
 * are non-static, so they are created from this object inside parse.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDiligentInfo extends BaseObject {
    /**
     * Each field comes from the key of the same name.
     */
    public class DiligentItem {
        public int value;
        public int awardPoints;
        public int awardPieces;
        public int awardCoins;
    }

    public class UserInfo {
        public int studentId;
        public int dayHardValue;
        public int weekHardValue;
        /**
         * Each list is null unless userInfo has its dayRewardValue or weekRewardValue key.
         */
        public ArrayList<Integer> dayRewardValues;
        public ArrayList<Integer> weekRewardValues;
    }

    public UserInfo user;

    /**
     * Both stay null when their key is missing or the array is empty, so callers must check for
     * null before use.
     */
    public ArrayList<DiligentItem> dayItems;
    public ArrayList<DiligentItem> weekItems;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject jsonData = jsonObject.optJSONObject("data");

        // The day and week blocks are identical apart from their key and target list.
        if (jsonData.has("dayHardValueList")) {
            JSONArray jsonArrayDaily = jsonData.optJSONArray("dayHardValueList");
            if (jsonArrayDaily != null && jsonArrayDaily.length() > 0) {
                dayItems = new ArrayList<>();
                for (int i = 0; i < jsonArrayDaily.length(); i++) {
                    // Each element yields one DiligentItem, in array order.
                    JSONObject jsonItem = jsonArrayDaily.optJSONObject(i);
                    DiligentItem item = new DiligentItem();
                    item.value = jsonItem.optInt("value");
                    item.awardCoins = jsonItem.optInt("awardCoins");
                    item.awardPieces = jsonItem.optInt("awardPieces");
                    item.awardPoints = jsonItem.optInt("awardPoints");
                    dayItems.add(item);
                }
            }
        }

        if (jsonData.has("weekHardValueList")) {
            JSONArray jsonArrayWeekly = jsonData.optJSONArray("weekHardValueList");
            if (jsonArrayWeekly != null && jsonArrayWeekly.length() > 0) {
                weekItems = new ArrayList<>();
                for (int i = 0; i < jsonArrayWeekly.length(); i++) {
                    JSONObject jsonItem = jsonArrayWeekly.optJSONObject(i);
                    DiligentItem item = new DiligentItem();
                    item.value = jsonItem.optInt("value");
                    item.awardCoins = jsonItem.optInt("awardCoins");
                    item.awardPieces = jsonItem.optInt("awardPieces");
                    item.awardPoints = jsonItem.optInt("awardPoints");
                    weekItems.add(item);
                }
            }
        }

        // user stays null when userInfo is absent or not an object.
        JSONObject jsonUser = jsonData.optJSONObject("userInfo");
        if (jsonUser != null) {
            user = new UserInfo();
            user.studentId = jsonUser.optInt("studentId");
            user.dayHardValue = jsonUser.optInt("dayHardValue");
            user.weekHardValue = jsonUser.optInt("weekHardValue");
            // has only checks that the key exists. Elements are read with optInt, so a non-number
            // element becomes 0, and an array of 10 and 20 gives the list 10, 20.
            if (jsonUser.has("dayRewardValue")) {
                user.dayRewardValues = new ArrayList<>();
                JSONArray dayRewardsJson = jsonUser.optJSONArray("dayRewardValue");
                for (int i = 0; i < dayRewardsJson.length(); i++) {
                    int item = dayRewardsJson.optInt(i);
                    user.dayRewardValues.add(item);
                }
            }
            if (jsonUser.has("weekRewardValue")) {
                user.weekRewardValues = new ArrayList<>();
                JSONArray weekRewardsJson = jsonUser.optJSONArray("weekRewardValue");
                for (int i = 0; i < weekRewardsJson.length(); i++) {
                    int item = weekRewardsJson.optInt(i);
                    user.weekRewardValues.add(item);
                }
            }
        }
    }
}
