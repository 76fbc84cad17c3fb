/*
 * Holds the fields of a result response: pass state, points and rank, wrong-question counts,
 * welfare rewards, a rank list, and the next level or channel. parse lets BaseObject read the full
 * response first. It then reads every field from the nested data object when there is one, and
 * from the top level otherwise. Missing values become 0, empty text or false, except homeworkCoin
 * and the optional box, integralLevel and card.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThroughResultInfo extends BaseObject implements Serializable {
    public String pass;
    public int userIntegral;
    public int gradeId;
    public String gradeName;
    public int rank;
    public long spendTime;
    public int addIntegral;
    public float rightRate;
    public int medalType;   //0没有勋章，1有个性勋章
    public int wipedWrongs;
    public int totalWipedWrongs;
    public int leftWrongs;
    public int homeworkCoin;

    public List<OnlineRankInfo.RankUserInfo> pkList;
    public String card;

    public BoxInfo box;
    public LevelUpgradeInfo integralLevel;

    public boolean showGraded;
    public int stars;
    public String title;
    public int nextHomeworkId;
    public int nowChannelId;
    public int channelTimes;
    public int leftHealthPoint;
    public int challengeNo;
    public int needTimes;
    public int costTime;
    public int rightCnt;
    public int totalCnt;
    public int finishChannel;
    public int nextChannelId;

    public String welfareImgUrl;//福利社奖品图片
    public String welfareJumpUrl;//福利社链接
    public int welfareStar;//是新获得的数量
    public String welfareHeadFrame;//头像框
    public int nextLevel; // -1: 今天没有下一关
    public String challengeName;
    public int todayBest;
    public int nextPlanetSceneId;
    public int challengeState;
    public int overTwelveState;
    public boolean showMonkey;


    /**
     * super.parse receives the outer object before json is replaced by its data object.
     */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.optJSONObject("data") != null) {
            json = json.optJSONObject("data");
        }
        this.pass = json.optString("pass");
        this.userIntegral = json.optInt("userIntegral");
        this.gradeId = json.optInt("gradeID");
        this.gradeName = json.optString("gradeName");

        this.rank = json.optInt("rank");
        this.spendTime = json.optLong("spendTime");
        this.addIntegral = json.optInt("addIntegral");
        // Defaults to 0 when absent, and the double is narrowed to float.
        this.rightRate = (float) json.optDouble("rightRate", 0);
        this.medalType = json.optInt("medalType");

        this.wipedWrongs = json.optInt("wipedWrongs");
        this.totalWipedWrongs = json.optInt("totalWipedWrongs");
        this.leftWrongs = json.optInt("leftWrongs");

        // Defaults to -1 rather than 0, so an absent value can be told apart from a real zero.
        this.homeworkCoin = json.optInt("homeworkCoin", -1);
        this.welfareStar = json.optInt("welfareStar");
        this.welfareImgUrl = json.optString("welfareImgUrl");
        this.welfareJumpUrl = json.optString("welfareJumpUrl");
        this.welfareHeadFrame = json.optString("welfareHeadFrame");

        JSONArray rankArray = json.optJSONArray("pkList");
        // Always a new list, empty when pkList is missing; entries that are not objects are
        // skipped.
        pkList = new ArrayList<OnlineRankInfo.RankUserInfo>();
        if (rankArray != null) {
            for (int i = 0; i < rankArray.length(); i++) {
                JSONObject rankObject = rankArray.optJSONObject(i);
                if (rankObject != null) {
                    OnlineRankInfo.RankUserInfo rankUserInfo = OnlineRankInfo.parseRankUserInfo(rankObject);
                    pkList.add(rankUserInfo);
                }
            }
        }
        // When their keys are absent, box and integralLevel are not touched, so they stay null or
        // keep values from an earlier parse.
        if (json.has("box")) {
            box = new BoxInfo(json.optJSONObject("box"));
        }

        if (json.has("integralLevel")) {
            integralLevel = new LevelUpgradeInfo(json.optJSONObject("integralLevel"));
        }

        try {
            // card is kept as the JSON text of the object. If the value is not an object,
            // optJSONObject gives null, toString throws, and the catch leaves card unchanged.
            if (json.has("card")) {
                card = json.optJSONObject("card").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showGraded here and showMonkey below are true only for the value 1.
        showGraded = json.optInt("showGraded") == 1;


        nextHomeworkId = json.optInt("nextHomeworkId");
        stars = json.optInt("stars");
        // The same spendTime value also fills the long spendTime above; here it is read as an int.
        costTime = json.optInt("spendTime");
        rightCnt = json.optInt("rightCnt");
        totalCnt = json.optInt("totalCnt");
        title = json.optString("title");

        nextChannelId = json.optInt("nextChannelId");
        nowChannelId = json.optInt("nowChannelId");
        leftHealthPoint = json.optInt("leftHealthPoint");
        channelTimes = json.optInt("channelTimes");
        finishChannel = json.optInt("finishChannel");
        needTimes = json.optInt("needTimes");
        challengeNo = json.optInt("challengeNo");
        nextLevel = json.optInt("nextLevel");
        challengeName = json.optString("challengeName");
        todayBest = json.optInt("todayBest");
        nextPlanetSceneId = json.optInt("nextPlanetSceneId");
        challengeState = json.optInt("challengeState");
        overTwelveState = json.optInt("overTwelveState");
        showMonkey = json.optInt("showMonkey") == 1;
    }
}
