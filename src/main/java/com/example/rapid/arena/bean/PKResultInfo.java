/*
 * Holds the outcome of a PK match: the player's result, rewards and stats, the opponent's matching
 * values in pk-prefixed fields, and optional box and level-upgrade objects. parse reads the base
 * part first and fills these fields only when isAvailable() then returns true.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PKResultInfo extends BaseObject implements Serializable {

    /**
     * Raw text of the "isWin" key, not turned into a boolean.
     */
    public String result;
    public int addIntegral;
    public int addCoins;
    public int userIntegral;
    /**
     * Read as a string while the other reward values are ints; a missing key gives an empty
     * string.
     */
    public String upperLimit;

    public String userName;
    public String headPhoto;
    public int gradeId;
    public String gradeName;
    public String school;
    public int rightRate;
    public int spendTime;
    public int rank;

    public String pkUserName;
    public String pkHeadPhoto;
    public int pkGradeId;
    public String pkSchool;
    public int pkRightRate;
    public int pkSpendTime;
    public int pkRank;

    public int rightCount;
    public int totalCount;

    public boolean showGraded;

    public BoxInfo boxInfo;

    public LevelUpgradeInfo integralLevelInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // When this is false no field is written, so each keeps its earlier value, the Java
        // defaults on a new object.
        if (isAvailable()) {
            result = jsonObject.optString("isWin");
            addCoins = jsonObject.optInt("addCoins");
            addIntegral = jsonObject.optInt("addIntegral");
            userIntegral = jsonObject.optInt("userIntegral");
            upperLimit = jsonObject.optString("upperLimit");
            userName = jsonObject.optString("userName");
            headPhoto = jsonObject.optString("headPhoto");
            gradeId = jsonObject.optInt("gradeID");
            gradeName = jsonObject.optString("gradeName");
            school = jsonObject.optString("school");
            rightRate = jsonObject.optInt("rightRate");
            spendTime = jsonObject.optInt("spendTime");
            rank = jsonObject.optInt("rank");
            pkUserName = jsonObject.optString("pkUserName");
            pkHeadPhoto = jsonObject.optString("pkHeadPhoto");
            pkGradeId = jsonObject.optInt("pkGradeID");
            pkSchool = jsonObject.optString("pkSchool");
            pkRightRate = jsonObject.optInt("pkRightRate");
            pkSpendTime = jsonObject.optInt("pkSpendTime");
            pkRank = jsonObject.optInt("pkRank");
            rightCount = jsonObject.optInt("rightCnt");
            totalCount = jsonObject.optInt("totalCnt");
            // has() is true even for a JSON null or non-object value, and then BoxInfo receives
            // null from optJSONObject; without the key, boxInfo stays as it was.
            if (jsonObject.has("box")) {
                boxInfo = new BoxInfo(jsonObject.optJSONObject("box"));
            }

            if (jsonObject.has("integralLevel")) {
                integralLevelInfo = new LevelUpgradeInfo(jsonObject.optJSONObject("integralLevel"));
            }

            // Only a value that optInt reads as 1 sets the flag; a missing key, 0 or any other
            // number gives false.
            showGraded = jsonObject.optInt("showGraded") == 1;
        }
    }
}
