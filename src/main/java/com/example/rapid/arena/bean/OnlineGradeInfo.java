/*
 * Parses the grade selection response, reading values straight from the top-level object rather
 * than from a nested "data". It fills manual values, totals, a grade list, a picture list and a
 * savant plan list, and sets hasPlan flags and planFourInfo from the plan indices found. A
 * picture's url may hold JSON text, which is unpacked into mini-program fields. gradeList and
 * picList are rebuilt on every parse, while savantList is rebuilt only when the response has that
 * array.
 */
package com.example.rapid.arena.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGradeInfo extends BaseObject implements Serializable {

    public int goldenCoins;
    public int manualValue;
    public int maxManualValue;
    /**
     * The defaults 1 and 5 stay when a response has no such keys.
     */
    public int recoveryManualValue = 1;
    /**
     * recoveryInterval starts at 5 and is kept by the fallback read in parse when the key is
     * missing.
     */
    public int recoveryInterval = 5;
    public int integral;
    public List<OnlineGradeInfo.GradeInfo> gradeList;
    public List<OnlineGradeInfo.AdvInfo> picList;
    public List<OnlineGradeInfo.SelfStudyInfo> savantList;
    /**
     * The hasPlan flags are set from the savant entries' index values inside parse.
     */
    public boolean hasPlanThree = false;
    public boolean hasPlanFour = false;
    public boolean hasPlanFive = false;
    public OnlineGradeInfo.SelfStudyInfo planFourInfo;
    public boolean hasSavantPlan;
    public int gradeId;
    public boolean hasPlanSeven = false;

    public boolean isShowMidterm = false;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Cleared before the savant loop, so hasPlanThree reflects only the current response.
        this.hasPlanThree = false;
        this.manualValue = json.optInt("manualValue");
        this.maxManualValue = json.optInt("maxManualValue");
        // The fallback is the current value: on a new instance a missing recoveryInterval stays 5,
        // a present 10 replaces it, and a later response without the key keeps 10.
        this.recoveryInterval = json.optInt("recoveryInterval", this.recoveryInterval);
        this.recoveryManualValue = json.optInt("recoveryManualValue", this.recoveryManualValue);
        this.integral = json.optInt("integral");
        this.goldenCoins = json.optInt("goldenCoins");
        this.gradeId = json.optInt("gradeID");
        // Any nonzero hasSavantPlan value gives true.
        this.hasSavantPlan = (json.optInt("hasSavantPlan") != 0);
        this.isShowMidterm = json.optInt("isShowMidterm") == 1;
        // Replaced with a new list even when "list" is missing, so gradeList is never null after
        // parse.
        this.gradeList = new ArrayList();
        JSONArray gradeArray = json.optJSONArray("list");
        if (gradeArray != null) {
            for (int i = 0; i < gradeArray.length(); i++) {
                JSONObject gradeJson = gradeArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (gradeJson != null) {
                    OnlineGradeInfo.GradeInfo gradeInfo = new OnlineGradeInfo.GradeInfo();
                    gradeInfo.grade = gradeJson.optString("grade");
                    gradeInfo.gradeName = gradeJson.optString("gradeName");
                    gradeInfo.gameEra = gradeJson.optString("gameEra");
                    gradeInfo.passSectionNum = gradeJson.optInt("passSectionNum");
                    gradeInfo.totalSectionNum = gradeJson.optInt("totalSectionNum");
                    gradeInfo.cups = gradeJson.optString("cups");
                    gradeInfo.integral = gradeJson.optInt("integral");
                    gradeInfo.totalIntegral = gradeJson.optInt("totalIntegral");
                    this.gradeList.add(gradeInfo);
                }
            }
        }
        // Also rebuilt on every parse, so picList is never null afterwards.
        this.picList = new ArrayList();
        JSONArray picArray = json.optJSONArray("picList");
        if (picArray != null) {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject picJson = picArray.optJSONObject(i);
                // Each AdvInfo starts with type 0 from its constructor, and the JSON type then
                // overwrites it.
                OnlineGradeInfo.AdvInfo advInfo = new OnlineGradeInfo.AdvInfo();
                advInfo.pic = picJson.optString("pic");
                advInfo.url = picJson.optString("url");
                advInfo.title = picJson.optString("title");
                advInfo.type = picJson.optInt("type");
                // the url may hold a JSON description, e.g. of a mini program
                if (!TextUtils.isEmpty(advInfo.url) && advInfo.url.startsWith("{")) {
                    try {
                        JSONObject urlJson = new JSONObject(advInfo.url);
                        advInfo.source = urlJson.optString("source");
                        // Only the source "miniprogram" fills appId, userName and path and forces
                        // type to 3; any other source is stored but leaves type as read.
                        if (TextUtils.equals(advInfo.source, "miniprogram")) {
                            advInfo.appId = urlJson.optString("appId");
                            advInfo.userName = urlJson.optString("userName");
                            advInfo.path = urlJson.optString("path");
                            advInfo.type = 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.picList.add(advInfo);
            }
        }
        // Created only when "savantList" is an array, so without it savantList stays null or keeps
        // its earlier list.
        JSONArray savantArray = json.optJSONArray("savantList");
        if (savantArray != null) {
            this.savantList = new ArrayList();
            for (int i = 0; i < savantArray.length(); i++) {
                JSONObject savantJson = savantArray.optJSONObject(i);
                if (savantJson != null) {
                    OnlineGradeInfo.SelfStudyInfo selfStudyInfo = new OnlineGradeInfo.SelfStudyInfo();
                    selfStudyInfo.index = savantJson.optInt("index");
                    // The index values 3, 4, 5 and 7 each set a flag. For example, indices 1, 4
                    // and 7 set hasPlanFour and hasPlanSeven and make planFourInfo the index-4
                    // entry; if several entries have index 4, the last one wins.
                    if (selfStudyInfo.index == 3) {
                        this.hasPlanThree = true;
                    }
                    selfStudyInfo.group = savantJson.optString("group");
                    selfStudyInfo.name = savantJson.optString("name");
                    selfStudyInfo.tips = savantJson.optString("tips");
                    selfStudyInfo.news = savantJson.optString("news");
                    selfStudyInfo.background = savantJson.optString("background");
                    selfStudyInfo.studentNum = savantJson.optInt("studentNum");
                    selfStudyInfo.thawTime = savantJson.optInt("thawTime");
                    selfStudyInfo.imFresh = savantJson.optInt("imFresh");
                    selfStudyInfo.grade = savantJson.optString("grade");
                    selfStudyInfo.jiaocaiId = savantJson.optInt("jiaocaiID");
                    // withCoins is true only when the value is exactly 1.
                    selfStudyInfo.withCoins = (savantJson.optInt("withCoins") == 1);
                    selfStudyInfo.isArena = savantJson.optInt("isArena");
                    if (selfStudyInfo.index == 4) {
                        this.hasPlanFour = true;
                        this.planFourInfo = selfStudyInfo;
                    }
                    if (selfStudyInfo.index == 5) {
                        this.hasPlanFive = true;
                    }
                    if (selfStudyInfo.index == 7) {
                        this.hasPlanSeven = true;
                    }
                    this.savantList.add(selfStudyInfo);
                }
            }
        }
    }

    /**
     * Picture entry; type defaults to 0 and becomes 3 for mini-program entries unpacked from url.
     */
    public static class AdvInfo implements Serializable {
        public String appId;
        public String path;
        public String pic;
        public String source;
        public String title;
        public int type;
        public String url;
        public String userName;

        public AdvInfo() {
            this.type = 0;
        }
    }

    public static class SelfStudyInfo implements Serializable {
        public String background;
        public String grade;
        public String group;
        public int imFresh;
        public int index;
        public int isArena;
        public int jiaocaiId;
        public String name;
        public String news;
        public int studentNum;
        public String tips;
        public int thawTime;
        public boolean withCoins;
    }

    public static class GradeInfo implements Serializable {
        public String cups;
        public String gameEra;
        public String grade;
        public String gradeName;
        public int passSectionNum;
        public int totalSectionNum;
        public int integral;
        public int totalIntegral;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (obj instanceof OnlineGradeInfo.GradeInfo) {
                return ((OnlineGradeInfo.GradeInfo) obj).grade.equals(this.grade);
            }
            return false;
        }
    }
}
