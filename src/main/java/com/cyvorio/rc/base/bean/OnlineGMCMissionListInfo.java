/*
 * Parses one grade's mission map: star and key totals plus three mission lists (fresh, junior,
 * senior) read from the list object. parse first replaces the three lists with new empty ones and
 * clears the box ids, so parsing again does not keep earlier entries. Each list is filled by the
 * same loop, which skips non-object elements, wraps each element in an OnlineGMCMissionInfo and
 * records the sectionId of box missions.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineGMCMissionListInfo extends BaseObject {

    public boolean parseBoxOpen; //是否开启星星宝箱

    public int starsInGrade; //当前年级的总星星数量

    public int gainStars; //当前年级获得的星星数量

    public int keyCount;

    public int medalLevel;

    public int manualValue;

    public String freshBoxId; //fresh 列表中最后一个宝箱关卡的id

    public String juniorBoxId; //junior 列表中最后一个宝箱关卡的id

    public String seniorBoxId; //senior 列表中最后一个宝箱关卡的id

    public List<OnlineGMCMissionInfo> freshList;

    public List<OnlineGMCMissionInfo> juniorList;

    public List<OnlineGMCMissionInfo> seniorList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        this.freshList = new ArrayList<OnlineGMCMissionInfo>();
        this.juniorList = new ArrayList<OnlineGMCMissionInfo>();
        this.seniorList = new ArrayList<OnlineGMCMissionInfo>();
        this.freshBoxId = this.juniorBoxId = this.seniorBoxId = null;
        // Only the value 1 opens the star box; a missing key or any other value gives false.
        this.parseBoxOpen = jsonObject.optInt("parseBoxStatus") == 1;
        this.starsInGrade = jsonObject.optInt("starsInGrade");
        this.gainStars = jsonObject.optInt("gainStars");
        this.keyCount = jsonObject.optInt("keyCount");
        this.medalLevel = jsonObject.optInt("medalLevel");
        this.manualValue = jsonObject.optInt("manualValue");
        // Without a list object the three lists stay empty and all box ids stay null.
        JSONObject listObj = jsonObject.optJSONObject("list");

        // fresh 列表
        if (listObj != null) {
            JSONArray freshObj = listObj.optJSONArray("fresh");
            if (freshObj != null) {
                for (int i = 0; i < freshObj.length(); i++) {
                    JSONObject json = freshObj.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    OnlineGMCMissionInfo missionInfo = new OnlineGMCMissionInfo(json);
                    freshList.add(missionInfo);
                    // The id is overwritten at every box, so boxes at positions 2 and 5 leave the
                    // sectionId of position 5.
                    if (missionInfo.isBox) {
                        freshBoxId = missionInfo.sectionId;
                    }
                }
            }

            // junior 列表
            JSONArray juniorObj = listObj.optJSONArray("junior");
            if (juniorObj != null) {
                for (int i = 0; i < juniorObj.length(); i++) {
                    JSONObject json = juniorObj.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    OnlineGMCMissionInfo missionInfo = new OnlineGMCMissionInfo(json);
                    juniorList.add(missionInfo);
                    if (missionInfo.isBox) {
                        juniorBoxId = missionInfo.sectionId;
                    }
                }
            }
            // senior 列表
            JSONArray seniorObj = listObj.optJSONArray("senior");
            if (seniorObj != null) {
                for (int i = 0; i < seniorObj.length(); i++) {
                    JSONObject json = seniorObj.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    OnlineGMCMissionInfo missionInfo = new OnlineGMCMissionInfo(json);
                    seniorList.add(missionInfo);
                    if (missionInfo.isBox) {
                        seniorBoxId = missionInfo.sectionId;
                    }
                }
            }
        }

    }

    /**
     * Non-static inner class, so each instance needs an enclosing OnlineGMCMissionListInfo and
     * holds a reference to it.
     */
    public class OnlineGMCMissionInfo implements Serializable {

        public String sectionId;

        public int lockStatus;

        public int stars;

        public int status;

        public boolean buyAnalysis;

        public boolean isBox; //是否为宝箱

        /**
         * Expects a non-null object; the list loops pass only elements that are objects.
         */
        public OnlineGMCMissionInfo(JSONObject json) {
            this.sectionId = json.optString("section_id");
            // A missing or empty string id falls back to the integer reading turned into text,
            // which is "0" when section_id is absent.
            if (TextUtils.isEmpty(this.sectionId)) {
                this.sectionId = json.optInt("section_id") + "";
            }
            this.status = json.optInt("status");
            this.isBox = json.optInt("isBox") == 1;
            // Box missions never read is_lock, stars or buyAnalysis, so those stay 0 and false for
            // them.
            if (!this.isBox) {
                this.lockStatus = json.optInt("is_lock");
                this.stars = json.optInt("stars"); // 星星数量
                this.buyAnalysis = json.optInt("buyAnalysis") == 1;
            }
        }

    }

}
