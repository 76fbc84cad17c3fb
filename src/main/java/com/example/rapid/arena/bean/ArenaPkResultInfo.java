/*
 * Parses a finished PK match response into flat public fields. The player's running totals come
 * from data.user, the match outcome from the top of data, each side's figures from
 * data.pkDetail.user and data.pkDetail.opponent, and rewards from data.prize. Parsing runs only
 * when the base parse has run, isAvailable() then returns true, and the response has a "data" key.
 * Each nested block is optional, and when its key is absent its fields keep their earlier values.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ArenaPkResultInfo extends BaseObject implements Serializable {

    public int cups;
    public int isLevelUp;
    public String opponentHeadPhoto;
    public String opponentName;
    public int opponentRightRate;
    public String opponentSchool;
    public int opponentSpentTime;
    public boolean opponentVip;
    public int prizeBox;
    public int prizeIntegral;
    /**
     * The pk* fields are filled from pkDetail.user and the opponent* fields from
     * pkDetail.opponent, while the user* fields come from data.user.
     */
    public String pkHeadPhoto;
    public int pkRightRate;
    public String pkResult;
    public String pkSchool;
    public int pkSpentTime;
    public String pkName;
    public boolean pkUserVip;
    public int shield;
    public int userCoin;
    public int userCups;
    public int userLevel;
    public String userLevelDesc;
    public int userPencil;
    public int userRank;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Both conditions must hold; isAvailable() is inherited and is called only after
        // super.parse has run.
        if (isAvailable() && json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            // Each has() check limits its block to responses that carry that key; keys missing
            // inside a block read as 0 for ints.
            if (data.has("user")) {
                JSONObject userJson = data.optJSONObject("user");
                this.userCoin = userJson.optInt("coin");
                this.userCups = userJson.optInt("cups");
                this.userPencil = userJson.optInt("pencil");
                this.userRank = userJson.optInt("rank");
                this.userLevel = userJson.optInt("level");
                this.userLevelDesc = userJson.optString("levelDesc");
            }
            this.pkResult = data.optString("pkResult");
            this.cups = data.optInt("cups");
            this.isLevelUp = data.optInt("isLevelUp");
            // Logs the level-up value under the tag ArenaPkResultInfo on every parse that reaches
            // this point.
            LogUtil.log("ArenaPkResultInfo", "isLevelUp: " + this.isLevelUp);
            this.shield = data.optInt("shield");
            if (data.has("pkDetail")) {
                JSONObject detailJson = data.optJSONObject("pkDetail");
                if (detailJson.has("user")) {
                    JSONObject pkUserJson = detailJson.optJSONObject("user");
                    this.pkName = pkUserJson.optString("name");
                    this.pkSchool = pkUserJson.optString("school");
                    this.pkRightRate = pkUserJson.optInt("rightRate");
                    this.pkSpentTime = pkUserJson.optInt("spentTime");
                    this.pkHeadPhoto = pkUserJson.optString("headPhoto");
                    // Any nonzero vip value, for example 1 or 2, gives true; a missing vip reads
                    // as 0 and gives false.
                    this.pkUserVip = pkUserJson.optInt("vip") != 0;
                }
                if (detailJson.has("opponent")) {
                    JSONObject opponentJson = detailJson.optJSONObject("opponent");
                    this.opponentHeadPhoto = opponentJson.optString("headPhoto");
                    this.opponentName = opponentJson.optString("name");
                    this.opponentSchool = opponentJson.optString("school");
                    this.opponentRightRate = opponentJson.optInt("rightRate");
                    this.opponentSpentTime = opponentJson.optInt("spentTime");
                    // Same rule as the player side: nonzero means true.
                    this.opponentVip = opponentJson.optInt("vip") != 0;
                }
            }
            // Prize values are read only when a "prize" key exists, so a response without it
            // leaves prizeIntegral and prizeBox unchanged.
            if (data.has("prize")) {
                JSONObject prizeJson = data.optJSONObject("prize");
                this.prizeIntegral = prizeJson.optInt("integral");
                this.prizeBox = prizeJson.optInt("box");
            }
        }
    }
}
