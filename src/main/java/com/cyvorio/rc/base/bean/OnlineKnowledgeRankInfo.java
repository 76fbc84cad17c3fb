/*
 * Builds a ranking view from the data object. studentSelf describes the current user, rankList
 * holds the ranked entries in array order, and studentNum and questionCount carry totals. A
 * missing data or studentSelf object is replaced by an empty JSON object, so studentSelf is always
 * created, and its fields then fall back to 0, empty strings and a vipLevel of -1.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineKnowledgeRankInfo extends BaseObject {
    public KnowledgeRankInfo studentSelf;
    public List<KnowledgeRankInfo> rankList = new ArrayList<>();
    public int questionCount;
    public int studentNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject json = jsonObject.optJSONObject("data");
        if (json == null) {
            json = new JSONObject();
        }
        studentNum = json.optInt("studentNum");
        JSONObject studentJson = json.optJSONObject("studentSelf");
        if (studentJson == null) {
            studentJson = new JSONObject();
        }
        studentSelf = new KnowledgeRankInfo();
        studentSelf.rank = studentJson.optInt("rank");
        studentSelf.headPhoto = studentJson.optString("headPhoto");
        studentSelf.userName = studentJson.optString("userName");
        studentSelf.rightRate = studentJson.optInt("rightRate");
        studentSelf.level = studentJson.optInt("level");
        // The explicit -1 fallback keeps a missing vipLevel apart from a real level 0.
        studentSelf.vipLevel = studentJson.optInt("vipLevel", -1);
        // questionCount is read from the studentSelf object, not from data.
        questionCount = studentJson.optInt("questionCount");

        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i ++) {
                JSONObject object = array.optJSONObject(i);
                KnowledgeRankInfo info = new KnowledgeRankInfo();
                info.headPhoto = object.optString("headPhoto");
                info.rank = object.optInt("rank");
                info.userName = object.optString("userName");
                info.rightRate = object.optInt("rightRate");
                // isVip is read only for list entries, so studentSelf keeps 0. rankList is never
                // cleared, so repeated parse calls keep appending to it.
                info.isVip = object.optInt("isVip");
                info.level = object.optInt("level");
                info.vipLevel = object.optInt("vipLevel", -1);
                info.isMyself = object.optBoolean("isMyself");
                rankList.add(info);
            }
        }
    }

    public static class KnowledgeRankInfo implements Serializable {
        public String headPhoto;
        public String userName;
        public int rank;
        public int rightRate;
        public int level;
        public int isVip;
        public int vipLevel; // -1：不是会员
        public boolean isMyself;
    }
}
