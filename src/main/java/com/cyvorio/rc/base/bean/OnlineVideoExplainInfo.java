/*
 * Parses a video explanation page: the practice value and its maximum, coins, title, video URL and
 * mission counts, plus one KnowledgePointInfo per section with its status, time and reward. parse
 * reads only the nested "data" object and stops early when it is absent.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVideoExplainInfo extends BaseObject{
    /**
     *练习值
     */
    public int manualValue;
    /**
     *最大练习值
     */
    public int maxManualValue;
    /**
     *金币
     */
    public int goldenCoins;
    /**
     *标题
     */
    public String title;
    /**
     *视频地址
     */
    public String videoUrl;
    /**
     *总关卡数
     */
    public int totalMissionNum;
    /**
     *总通关数
     */
    public int totalFinishedNum;


    public List<KnowledgePointInfo> passList;

    /**
     * One entry of "passList". All values are filled by parse, with optInt and optString giving 0
     * or "" for absent keys.
     */
    public static class KnowledgePointInfo implements Serializable {
        /**
         *关卡ID
         */
        public String sectionId;
        /**
         *关卡名
         */
        public String sectionName;
        /**
         *完成状态 0 未完成 1完成
         */
        public int status;
        /**
         *用时 单位秒，完成状态为0时值为0
         */
        public int spendTime;
        /**
         *奖励类型 0 金币 1 练习值
         */
        public int rewardType;
        /**
         *奖励数值 与预测将获得的金币数量或练习值一致
         */
        public int rewardValue;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject jsonObjectData = null;
        try {
            // getJSONObject throws when "data" is missing or not an object. The catch then
            // returns, so every field here keeps its default and passList stays null.
            jsonObjectData = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            return;
        }

        manualValue = jsonObjectData.optInt("manualValue");
        maxManualValue = jsonObjectData.optInt("maxManualValue");
        goldenCoins = jsonObjectData.optInt("goldenCoins");
        title = jsonObjectData.optString("title");
        videoUrl = jsonObjectData.optString("videoUrl");
        totalMissionNum = jsonObjectData.optInt("totalMissionNum");
        totalFinishedNum = jsonObjectData.optInt("totalFinishedNum");

        JSONArray jsonArrayData = jsonObjectData.optJSONArray("passList");
        // passList is created only when the array exists, so callers see null for a missing array
        // and an empty list for an empty one. Entries that are not objects are skipped.
        if(jsonArrayData != null){
            passList = new ArrayList<>();
            for (int i = 0; i < jsonArrayData.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayData.optJSONObject(i);
                if(jsonObjectItem != null){
                    KnowledgePointInfo knowledgePointInfo = new KnowledgePointInfo();
                    // The item key is "sectionID", while the field is named sectionId.
                    knowledgePointInfo.sectionId = jsonObjectItem.optString("sectionID");
                    knowledgePointInfo.sectionName = jsonObjectItem.optString("sectionName");
                    knowledgePointInfo.status = jsonObjectItem.optInt("status");
                    knowledgePointInfo.spendTime = jsonObjectItem.optInt("spendTime");
                    knowledgePointInfo.rewardType = jsonObjectItem.optInt("rewardType");
                    knowledgePointInfo.rewardValue = jsonObjectItem.optInt("rewardValue");

                    passList.add(knowledgePointInfo);

                }
            }
        }
    }
}
