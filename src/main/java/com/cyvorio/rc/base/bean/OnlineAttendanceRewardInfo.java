/*
 * Reads the check-in reward list and the box reward list from the reply's data object; each entry
 * gives a reward type and a count.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAttendanceRewardInfo extends BaseObject implements Serializable {
    public List<RewardInfo> checkRewards;
    public List<RewardInfo> boxRewards;


    public static class RewardInfo implements Serializable {
        public int type;
        public int count;

        public RewardInfo() {

        }

        /**
         * Missing keys give 0; the catch fires only for a null object, which leaves both fields at
         * 0.
         */
        public RewardInfo(JSONObject jsonData) {
            try {
                type = jsonData.optInt("type");
                count = jsonData.optInt("count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        // Any exception while reading is printed and swallowed, so the lists can end half built.
        // If the checkRewards array is missing, checkRewards stays empty and boxRewards is never
        // assigned.
        try {
            JSONObject jsonObject = jsonData.optJSONObject("data");
            JSONArray checkArray = jsonObject.optJSONArray("checkRewards");
            checkRewards = new ArrayList<>();
            for (int i = 0; i < checkArray.length(); i++) {
                RewardInfo rewardInfo = new RewardInfo(checkArray.optJSONObject(i));
                checkRewards.add(rewardInfo);
            }

            JSONArray boxArray = jsonObject.optJSONArray("boxRewards");
            boxRewards = new ArrayList<>();
            for (int i = 0; i < boxArray.length(); i++) {
                RewardInfo rewardInfo = new RewardInfo(boxArray.optJSONObject(i));
                boxRewards.add(rewardInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
