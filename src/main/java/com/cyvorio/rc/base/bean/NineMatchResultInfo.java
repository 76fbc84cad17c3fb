/*
 * Holds one match result read from a server reply. parse takes the reply's data object and copies
 * its values into the public fields. It builds a ScoreInfo for the latest score and for the best
 * score, but only when that score object is present. Integer fields missing from the reply read as
 * 0, and string fields read as empty text.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.base.utils.OnlineServices;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 赛事结果详情
 */

public class NineMatchResultInfo extends BaseObject implements Serializable {

    public int tryTimes;//尝试次数
    public int matchId;//赛事ID
    public int ssmatchType;//系列赛类型
    public int isReMatch;//是否可复赛
    public int arenaType;//竞赛的类型
    public int arenaId;//竞赛关卡的Id
    public ScoreInfo bestScore;//最高成绩分数,不存在即为无
    public ScoreInfo latestScore;//当次成绩分数,不存在即为无成绩
    public String firstCoin;
    public String listCoin;
    public String rankListUrl;//赛事榜单链接
    public int restTimes;//剩余尝试次数
    public boolean isShowRank;  //是否可显示排行榜
    public int hasHelp;

    /**
     * Built only from a score object that is present; rightRate and spendTime read as 0 when their
     * keys are missing.
     */
    public static class ScoreInfo implements Serializable {
        public int rightRate;//正确率
        public int spendTime;//耗时

        public ScoreInfo(JSONObject data) {
            rightRate = data.optInt("rightRate");
            spendTime = data.optInt("spendTime");
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        tryTimes = data.optInt("tryTimes");
        matchId = data.optInt("matchId");
        // The server link gets the string from OnlineServices appended, so an absent link still
        // yields that suffix on its own.
        rankListUrl = data.optString("rankListUrl") + OnlineServices.getUmengService();
        JSONObject scoreData = data.optJSONObject("latestScore");
        // When a score object is absent, the field is left as it was: null on a new object, or the
        // earlier score if parse runs again.
        if (scoreData != null) {
            latestScore = new ScoreInfo(scoreData);
        }
        scoreData = data.optJSONObject("bestScore");
        if (scoreData != null) {
            bestScore = new ScoreInfo(scoreData);
        }
        ssmatchType = data.optInt("ssmatchType", 0);
        isReMatch = data.optInt("isReMatch", 0);
        arenaType = data.optInt("arenaType");
        arenaId = data.optInt("arenaId");
        firstCoin = data.optString("firstCoin");
        listCoin = data.optString("listCoin");
        restTimes = data.optInt("restTimes");
        // Only the value 1 turns the rank on; 0, 2 or a missing key all give false.
        isShowRank = data.optInt("isShowRank") == 1;
        hasHelp = data.optInt("hasHelp");
    }
}
