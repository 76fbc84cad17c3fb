/*
 * Turns the result of a finished graded section into stars, rewards, share links, level data and
 * the user's recorded audio. Most values come from the "data" object. needUpgrade is read from the
 * top-level response through JsonUtils. finishAward and audioList are created only when their keys
 * are present in "data".
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.modules.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineGradedResultInfo extends BaseObject implements Serializable {

    /**
     * 当前区间
     */
    public String currentLevel;

    /**
     * 追加实力值
     */
    public String addAbility;

    public String bookName;
    public String bookCover;
    public int beyondRate;

    public boolean needUpgrade;

    /**
     * 当前星星数
     */
    public int stars;

    /**
     * 是否非正常通关
     */
    public boolean experience;

    /**
     * 是否为通关关卡
     */
    public boolean isPass;

    public boolean isMaxSection;
    public String nextSectionId;

    public int defaultCoin;
    public int defaultIntegral;

    public String shareUrl; // 单关分享地址
    public String elocnteShareUrl; // 绘声绘色分享地址
    public int shareCoin; // 分享获得金币
    public int elocnteCoin; // 绘声绘色获得金币
    public int shareDays;

    public FinishAward finishAward;
    public String evaluateResultUrl;

    public String headPhoto;
    public String studentName;
    public List<UserAudio> audioList;

    public static class FinishAward implements Serializable {

        public int coin;
        public int integral;
        public LevelUpgradeInfo integralLevel;

        /**
         * integralLevel is created only when "integralLevel" is present.
         */
        public FinishAward(JSONObject finishAward) {
            coin = finishAward.optInt("coin");
            integral = finishAward.optInt("integral");
            if (finishAward.has("integralLevel")) {
                integralLevel = new LevelUpgradeInfo(finishAward.optJSONObject("integralLevel"));
            }
        }

    }

    public static class UserAudio implements Serializable {

        public int pageNum;
        public String audioUrl;

        public UserAudio(JSONObject audio) {
            // Read from the key "bookPageNum".
            pageNum = audio.optInt("bookPageNum");
            audioUrl = audio.optString("audioUrl");
        }

    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            stars = data.optInt("stars");
            shareUrl = data.optString("shareUrl");
            shareCoin = data.optInt("shareCoin");
            elocnteCoin = data.optInt("elocnteCoin");
            // Read from the key spelled "elocnteshareUrl", with a lowercase "s".
            elocnteShareUrl = data.optString("elocnteshareUrl");
            experience = data.optInt("isExperience") == 1;

            // Read from the key "isMaxSectionId"; only 1 gives true.
            isMaxSection = data.optInt("isMaxSectionId") == 1;
            nextSectionId = data.optString("nextSectionId");
            defaultCoin = data.optInt("defaultCoin");
            defaultIntegral = data.optInt("defaultIntegral");
            if (data.has("finishAward")) {
                finishAward = new FinishAward(data.optJSONObject("finishAward"));
            }
            // Read from the whole response, not from "data". JsonUtils.optIntFromKeys is given the
            // keys "needUpgrade" and "upgrade", and the result must equal 1.
            needUpgrade = JsonUtils.optIntFromKeys(jsonObject, "needUpgrade", "upgrade") == 1;
            addAbility = data.optString("addAbility");
            isPass = data.optInt("isPass") == 1;
            currentLevel = data.optString("currentLevel");
            evaluateResultUrl = data.optString("evaluateResultUrl");
            shareDays = data.optInt("shareDays");
            bookName = data.optString("bookName");
            bookCover = data.optString("bookCover");
            beyondRate = data.optInt("beyondRate");

            headPhoto = data.optString("headPhoto");
            studentName = data.optString("studentName");
            // The list is created as soon as the key exists, and audios are added in array order.
            if (data.has("audioList")) {
                audioList = new ArrayList<>();
                JSONArray audios = data.optJSONArray("audioList");
                for (int i = 0; i < audios.length(); i++) {
                    audioList.add(new UserAudio(audios.optJSONObject(i)));
                }
            }
        }
    }

}
