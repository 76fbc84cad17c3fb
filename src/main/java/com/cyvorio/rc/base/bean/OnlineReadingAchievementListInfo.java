/*
 * Parses the response's "data" object into two collections. One is a flat list of common
 * achievement counters. The other is a list of rows of role achievements that mirrors a JSON array
 * of arrays. The nested classes' constructors build each element by reading fields from it
 * directly.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingAchievementListInfo extends BaseObject implements Serializable {
    public List<CommonAchieveInfo> commonAchieveList;
    public List<List<RoleAchievementInfo>> roleAchieveList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        if (jsonObject1 != null) {
            // Both lists are replaced on each parse that finds a data object. Without one, they
            // keep their previous values.
            commonAchieveList = new ArrayList<>();
            JSONArray jsonArray = jsonObject1.optJSONArray("commonAchieve");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommonAchieveInfo commonAchieveInfo = new CommonAchieveInfo(jsonArray.optJSONObject(i));
                commonAchieveList.add(commonAchieveInfo);
            }

            // roleAchieveList ends up empty, not null, when "roleAchieve" is absent.
            roleAchieveList = new ArrayList<>();
            JSONArray roleJsonArray = jsonObject1.optJSONArray("roleAchieve");
            if (roleJsonArray != null) {
                for (int i = 0; i < roleJsonArray.length(); i++) {
                    // Example: roleAchieve [[a, b], [c]] yields two inner lists of sizes 2 and 1,
                    // in the same order as the JSON.
                    JSONArray roleJsonArray2 = roleJsonArray.optJSONArray(i);
                    List<RoleAchievementInfo> list = new ArrayList<>();
                    for (int j = 0; j < roleJsonArray2.length(); j++) {
                        JSONObject roleJsonObject = roleJsonArray2.optJSONObject(j);
                        RoleAchievementInfo roleAchievementInfo = new RoleAchievementInfo(roleJsonObject);
                        list.add(roleAchievementInfo);
                    }
                    roleAchieveList.add(list);
                }
            }
        }
    }

    /**
     * Holds a num/type pair. optInt gives 0 for either key when it is absent.
     */
    public static class CommonAchieveInfo extends BaseObject implements Serializable {
        public int num;
        public int type;

        public CommonAchieveInfo(JSONObject jsonObject1) {
            num = jsonObject1.optInt("num");
            type = jsonObject1.optInt("type");
        }
    }

    public static class RoleAchievementInfo extends BaseObject implements Serializable {
        public int achieveId;
        public int groupId;
        public int status;
        public int bookNum;
        public int finishBookNum;
        public String name;
        public String groupName;
        public String groupImg;
        public String achieveImg;
        public String disabledAchieveImg;

        /**
         * Reads all ten fields from one element. Absent numeric keys become 0.
         */
        public RoleAchievementInfo(JSONObject roleJsonObject) {
            achieveId = roleJsonObject.optInt("achieveId");
            groupId = roleJsonObject.optInt("groupId");
            status = roleJsonObject.optInt("status");
            bookNum = roleJsonObject.optInt("bookNum");
            finishBookNum = roleJsonObject.optInt("finishBookNum");
            groupName = roleJsonObject.optString("groupName");
            groupImg = roleJsonObject.optString("groupImg");
            achieveImg = roleJsonObject.optString("achieveImg");
            disabledAchieveImg = roleJsonObject.optString("disabledAchieveImg");
            name = roleJsonObject.optString("name");
        }
    }

}
