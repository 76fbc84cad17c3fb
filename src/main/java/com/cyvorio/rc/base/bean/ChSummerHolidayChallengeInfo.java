/*
 * Parses a challenge mission. The data object gives the mission name, total, finished count and
 * coins, and each entry of levelList becomes a ChChallengeInfo. Each level's status sets its
 * flags: status 0 marks it available and 2 marks it finished, and the raw number is kept as well.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChSummerHolidayChallengeInfo extends BaseObject implements Serializable {

    public String missionName;
    public int total;
    public int finish;
    public int coin;
    public List<ChChallengeInfo> levelList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // The parameter is reassigned to the data object, so every later read comes from data and
        // not from the outer response.
        json = json.optJSONObject("data");
        missionName = json.optString("missionName");
        total = json.optInt("total");
        finish = json.optInt("finish");
        coin = json.optInt("coin");

        JSONArray challengeArray = json.optJSONArray("levelList");
        // levelList is replaced on each parse, so levels from an earlier parse are dropped.
        levelList = new ArrayList<ChChallengeInfo>();
        for (int i=0;i<challengeArray.length();i++) {
            ChChallengeInfo challenge = new ChChallengeInfo(challengeArray.optJSONObject(i));
            levelList.add(challenge);
        }
    }

    /**
     * One level of the mission, built from a single levelList entry.
     */
    public static class ChChallengeInfo implements Serializable {

        public int level;                   // 大关卡关
        public boolean available;           // 是否可作答
        public boolean finished;            // 是否已完成
        public int score;                   // 得分
        public int myScore;                   // 自己的分数
        public String topChallengerName;
        public String topChallengerAvatar;
        public int topChallengerScore;
        public int coin;

        public String homeworkId;

        public int status;

        public String missionName;          // 关卡名称
        public String questionsIntro;       // 作答要求

        public String unlockDay;            // 解锁日期
        public ChChallengeInfo(JSONObject json) {
            this.homeworkId = json.optString("homeworkId");
            // Here status is read as a string and compared with "0". A status of 1 leaves both
            // available and finished false.
            this.available = json.optString("status").equals("0");
            // The JSON key is unLockDay, with a capital L.
            this.unlockDay = json.optString("unLockDay");
            this.topChallengerName = json.optString("topChallengerName");
            this.topChallengerAvatar = json.optString("topChallengerAvatar");
            this.topChallengerScore = json.optInt("topChallengerScore");
            this.myScore = json.optInt("myScore");
            this.coin = json.optInt("coin");
            this.questionsIntro = json.optString("questionsIntro");
            // For status 2, available is false and finished is true.
            this.finished = json.optString("status").equals("2");
            this.score = json.optInt("score");
            this.level = json.optInt("level");
            this.missionName = json.optString("missionName");
            // status also keeps the numeric value, so callers can tell apart the values that the
            // two flags do not cover.
            this.status = json.optInt("status");

        }
    }

}
