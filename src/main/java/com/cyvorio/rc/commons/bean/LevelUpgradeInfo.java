package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A rise of the user's integral level: whether it happened, the new level and the reward it
 * brings ({"isUpgrade": 1, "level": .., "levelName": .., "rewardName": .., "rewardCount": ..}).
 */
public class LevelUpgradeInfo implements Serializable {

    public boolean isUpgrade;
    /** The names its screens read isUpgrade under. */
    public int level;
    public String levelName;
    public String rewardName;
    public int rewardCount;

    public LevelUpgradeInfo() {
    }

    public LevelUpgradeInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        isUpgrade = json.optInt("isUpgrade") == 1;
        level = json.optInt("level");
        levelName = json.optString("levelName");
        rewardName = json.optString("rewardName");
        rewardCount = json.optInt("rewardCount");
    }
}
