/*
 * Parses the secondary exercise home page. parse reads profile and payment fields from "data" and
 * appends a Module for each "moduleList" entry. It then fills the content counts, an auto-window
 * block with its rank-list window, a task red-point flag and a gift block whose accompany part is
 * handed to ExerciseAccompanyInfo.parse. Each parse creates every nested object anew, except
 * modules, which only grows.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseSecondaryHomePageInfo extends BaseObject implements Serializable {

    public int payStatus;
    public String expiredTime;
    public int expiredDay;
    public String headPhoto;
    public String nickName;
    public String pkNum;
    public String coins;
    public int integral;
    public int gradeId;
    public int type;

    public Content content;

    public AutoWindowInfo autoWindowInfo;
    public GiftInfo giftInfo;
    public boolean showTaskRedPoint;

    public ArrayList<Module> modules = new ArrayList<>();

    @Override
    public void parse(JSONObject data) {
        super.parse(data);

        if (data != null) {
            // A non-null response must contain "data" with "moduleList", "content",
            // "autoWindowInfo" (holding "rankListWindow") and "giftInfo", since each is read
            // directly.
            JSONObject dataObject = data.optJSONObject("data");
            payStatus = dataObject.optInt("payStatus");
            expiredTime = dataObject.optString("expiredTime");
            expiredDay = dataObject.optInt("expiredDay");
            headPhoto = dataObject.optString("headPhoto");
            nickName = dataObject.optString("nickName");
            pkNum = dataObject.optString("pkNum");
            coins = dataObject.optString("coins");
            integral = dataObject.optInt("integral");
            gradeId = dataObject.optInt("gradeId");
            type = dataObject.optInt("type");

            JSONArray moduleJsonArray = dataObject.optJSONArray("moduleList");
            // Every element of "moduleList" must be an object. Missing numbers in it read as 0.
            int moduleLen=  moduleJsonArray.length();
            for (int i = 0; i < moduleLen; i++) {
                // Module is an inner class, so this creates it against the current instance.
                Module module = new ExerciseSecondaryHomePageInfo.Module();
                JSONObject jsonObject = moduleJsonArray.optJSONObject(i);
                module.index = jsonObject.optInt("index");
                module.title = jsonObject.optString("title");
                module.subtitle = jsonObject.optString("subtitle");
                module.shortVideoUnitId = jsonObject.optInt("shortVideoUnitId");

                modules.add(module);
            }


            JSONObject contentJsonObject = dataObject.optJSONObject("content");


            content = new Content();
            content.coinCount = contentJsonObject.optInt("coinCnt");
            content.pkCount = contentJsonObject.optInt("pkCnt");
            content.healthCount = contentJsonObject.optInt("healthCnt");

            JSONObject autoWindowJson = dataObject.optJSONObject("autoWindowInfo");
            // The auto window's showWindow and the rank list window's own isShowWin are separate
            // values read from different levels.
            autoWindowInfo = new AutoWindowInfo();
            autoWindowInfo.showWindow =  autoWindowJson.optInt("showWindow");

            JSONObject rankListJson = autoWindowJson.optJSONObject("rankListWindow");
            autoWindowInfo.rankListWindow = new RankListWindow();
            autoWindowInfo.rankListWindow.isShowWin = rankListJson.optInt("isShowWin");
            autoWindowInfo.rankListWindow.showType = rankListJson.optInt("showType");
            autoWindowInfo.rankListWindow.pkCount = rankListJson.optInt("pkCnt");
            autoWindowInfo.rankListWindow.coinCount = rankListJson.optInt("coinCnt");
            autoWindowInfo.rankListWindow.healthCount = rankListJson.optInt("healthCnt");
            autoWindowInfo.rankListWindow.isShowSchool = rankListJson.optInt("isShowSchool");
            autoWindowInfo.rankListWindow.isShowProvince = rankListJson.optInt("isShowProvince");
            autoWindowInfo.rankListWindow.isProvince = rankListJson.optInt("isProvince");
            autoWindowInfo.rankListWindow.isShowCountry = rankListJson.optInt("isShowCountry");
            autoWindowInfo.rankListWindow.schoolRank = rankListJson.optInt("schoolRank");
            autoWindowInfo.rankListWindow.provinceRank = rankListJson.optInt("provinceRank");
            autoWindowInfo.rankListWindow.countryRank = rankListJson.optInt("countryRank");
            // awardType is the one rank-list value kept as text; the rest are ints that default to
            // 0.
            autoWindowInfo.rankListWindow.awardType = rankListJson.optString("awardType");

            // True only for exactly 1: a value of 2 or a missing key gives false.
            showTaskRedPoint = dataObject.optInt("isShowTaskRedPoint") == 1;

            JSONObject giftJson = dataObject.optJSONObject("giftInfo");
            giftInfo = new GiftInfo();
            giftInfo.showWindow = giftJson.optInt("showWindow");
            // A fresh ExerciseAccompanyInfo parses the gift's "accompanyInfo" object. If that key
            // is missing, its parse skips the field reads for the null object, and the object is
            // still attached.
            ExerciseAccompanyInfo info = new ExerciseAccompanyInfo();
            info.parse(giftJson.optJSONObject("accompanyInfo"));
            giftInfo.accompanyInfo = info;

        }
    }

    public class Content implements Serializable {
        public int pkCount;
        public int coinCount;
        public int healthCount;
    }

    public class Module implements Serializable  {
        public int index;
        public String title;
        public String subtitle;
        public int shortVideoUnitId;
    }

    public class AutoWindowInfo implements Serializable  {
        public int showWindow;
        public RankListWindow rankListWindow;
    }

    /**
     * Keeps a whole ExerciseAccompanyInfo, so its flags are strings, unlike the int flags of
     * ExerciseHomePageInfo.AccompanyInfo.
     */
    public class GiftInfo implements Serializable {
        public int showWindow;
        public ExerciseAccompanyInfo accompanyInfo;
    }

    /**
     * Fields map one to one onto keys of "rankListWindow", with "Cnt" keys named Count here.
     */
    public class RankListWindow implements Serializable  {
        public int isShowWin;//是否进入
        public int showType;//显示榜单
        public int pkCount;//pk币
        public int coinCount;//金币
        public int healthCount;//健康值
        public int isShowSchool;
        public int isShowProvince;
        public int isProvince; //是否进入的省排行
        public int isShowCountry;
        public int schoolRank;//校榜
        public int provinceRank;//省榜
        public int countryRank;//国榜
        public String awardType;
    }
}
