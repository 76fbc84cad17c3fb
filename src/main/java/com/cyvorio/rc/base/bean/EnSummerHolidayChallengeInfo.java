/*
 * Turns a summer-challenge response into totals plus one EnChallengeInfo per act. parse reads the
 * counts from the nested "data" object, then builds each act from the "acts" array in order. Every
 * act's constructor reuses the enclosing instance's builder to join its question intros, so acts
 * are always built through this object.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnSummerHolidayChallengeInfo extends BaseObject implements Serializable {
    /**
     * Scratch buffer shared by all acts of this instance. Each constructor clears it before
     * joining, so one act's text never leaks into the next.
     */
    private StringBuilder builder = new StringBuilder();

    public int totalActCount;//总关卡数
    public int currentActCount;//已攻破关卡数
    public int totalCoins;//金币数
    public List<EnChallengeInfo> challenges;

    /**
     * Needs "data" and its "acts" array to exist. Missing numbers read as 0, and challenges is
     * replaced by a new list on every call.
     */
    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        JSONObject object = data.optJSONObject("data");
        totalActCount = object.optInt("totalActNum");
        currentActCount = object.optInt("currentActNum");
        totalCoins = object.optInt("totalCoins");
        JSONArray acts = object.optJSONArray("acts");
        challenges = new ArrayList<EnChallengeInfo>();
        for (int i = 0; i < acts.length(); i++) {
            EnChallengeInfo info = new EnChallengeInfo(acts.optJSONObject(i));
            challenges.add(info);
        }
    }


    public class EnChallengeInfo implements Serializable {
        public String sectionId;
        public boolean locked;
        public String unlockDay;
        public String topChallengerName;
        public String topChallengerAvatar;
        public int topChallengerScore;
        public int myScore;
        public int coin;
        public boolean hadFinished;
        public int score;
        public int orderIndex;
        public String questionsIntro;

        public EnChallengeInfo(JSONObject data) {
            sectionId = data.optString("courseSectionId");
            locked = data.optBoolean("isLock");
            unlockDay = data.optString("unLockDay");
            topChallengerName = data.optString("topChallengerName");
            topChallengerAvatar = data.optString("topChallengerAvatar");
            topChallengerScore = data.optInt("topChallengerScore");
            myScore = data.optInt("myScore");
            coin = data.optInt("coin");
            hadFinished = data.optBoolean("hadFinished", false);
            score = data.optInt("score");
            orderIndex = data.optInt("orderIndex");
            // Lines are joined with a newline between them and none after the last: ["A","B","C"]
            // gives "A\nB\nC". Without the key, questionsIntro stays null.
            if (data.has("questionsIntros")) {
                JSONArray questionsIntros = data.optJSONArray("questionsIntros");
                builder.delete(0, builder.length());
                for (int i = 0; i < questionsIntros.length(); i++) {
                    builder.append(questionsIntros.optString(i));
                    if (i != questionsIntros.length() - 1) {
                        builder.append("\n");
                    }
                }
                questionsIntro = builder.toString();
            }
        }
    }
}
