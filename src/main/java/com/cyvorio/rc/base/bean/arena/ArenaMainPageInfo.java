/*
 * Holds the arena main page state for the current user. This covers grade, stamina and pencil
 * counts with their maximums, cup and section progress, the gold box flag, profile images and
 * name, level and rank labels, and medal counts. parse reads all of them from the response's
 * "data" object after the base class handles the outer JSON. Numeric values go into int fields,
 * with 0 for missing keys. Cups, rank and medal values are kept as strings, which are empty when
 * their keys are missing.
 */
package com.cyvorio.rc.base.bean.arena;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArenaMainPageInfo extends BaseObject {
    // 当前的年级
    public int grade;
    // 当前手工体力
    public int manualValue;
    // 最大手工体力
    public int maxManualValue;
    // 当前铅笔
    public int pencil;
    // 最大铅笔
    public int maxPencil;
    // 杯数
    public String cups;
    // 总章数
    public int sectionNum;
    // 已通关章数
    public int passedSectionNum;
    // 金宝箱
    public int hasNoOpenGoldBox;
    // 金宝箱courseSectionId
    public String courseSectionIdGoldBox;
    // 头像框
    public String headPhotoFrame;
    // 头像
    public String headPhoto;
    // 用户名
    public String username;
    // 积分等级描述
    public String integralLevelDesc;
    // 积分等级图片
    public String integralLevelIcon;
    // 对战免费区称号
    public String arenaPhotoDesc;
    // 对战免费区称号图标
    public String arenaPhoto;
    // 段位名称
    public String arenaLevelName;
    // 段位排名
    public String arenaRank;
    // 升段信息
    public List<String> pkDescList = new ArrayList<String>();
    // 距离升级还需胜利场次
    public String winTimesToNextLevel;
    // 金牌数
    public String goldMetalNum;
    // 总金牌数
    public String goldMetalTotalNum;
    // 年级名
    public String gradeName;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        JSONObject jsonObject = json.optJSONObject("data");
        // If "data" is missing or is not an object, parse stops here and every field keeps its
        // previous value.
        if (jsonObject == null) {
            return;
        }
        grade = jsonObject.optInt("grade");
        manualValue = jsonObject.optInt("manualValue");
        maxManualValue = jsonObject.optInt("maxManualValue");
        pencil = jsonObject.optInt("pencil");
        maxPencil = jsonObject.optInt("maxPencil");
        cups = jsonObject.optString("cups");
        sectionNum = jsonObject.optInt("sectionNum");
        passedSectionNum = jsonObject.optInt("passedSectionNum");
        hasNoOpenGoldBox = jsonObject.optInt("hasNoOpenGoldBox");
        courseSectionIdGoldBox = jsonObject.optString("courseSectionIdGoldBox");
        headPhotoFrame = jsonObject.optString("headPhotoFrame");
        headPhoto = jsonObject.optString("headPhoto");
        username = jsonObject.optString("username");
        integralLevelDesc = jsonObject.optString("integralLevelDesc");
        integralLevelIcon = jsonObject.optString("integralLevelIcon");
        arenaPhotoDesc = jsonObject.optString("arenaPhotoDesc");
        arenaPhoto = jsonObject.optString("arenaPhoto");
        arenaLevelName = jsonObject.optString("arenaLevelName");
        arenaRank = jsonObject.optString("arenaRank");
        // The array is looked up by key for the check, for the loop bound and for each element,
        // and every lookup returns the same array. pkDescList is never cleared, so a second parse
        // appends after the earlier descriptions.
        if (jsonObject.optJSONArray("pkDescList") != null) {
            for (int i = 0; i < jsonObject.optJSONArray("pkDescList").length(); i++) {
                pkDescList.add(jsonObject.optJSONArray("pkDescList").optString(i));
            }
        }
        // These values are read after the list and stay strings even though they hold counts.
        winTimesToNextLevel = jsonObject.optString("winTimesToNextLevel");
        goldMetalNum = jsonObject.optString("goldMetalNum");
        goldMetalTotalNum = jsonObject.optString("goldMetalTotalNum");
        gradeName = jsonObject.optString("gradeName");

    }
}
