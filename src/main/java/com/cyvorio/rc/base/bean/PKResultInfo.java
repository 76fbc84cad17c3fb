/*
 * Parses the result of a PK match from the top level of the response. It reads the win flag, the
 * points and coins gained, the user's own stats and rank, and the opponent's matching stats
 * prefixed with pk. It also reads an optional box, an optional level upgrade and a grading flag.
 * Fields are read only when BaseObject reports the response available.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PKResultInfo extends BaseObject implements Serializable {

    /**
     * 胜利或失败；1为胜利
     */
    public String winResult;
    /**
     * 获得的积分
     */
    public int addIntegral;
    /**
     * 获得的金币
     */
    public int addCoins;
    /**
     * 目前积分
     */
    public int userIntegral;
    /**
     * 每天获得积分的上限值
     */
    public String upperLimit;


    /**
     * 用户的用户名
     */
    public String userName;
    /**
     * 用户的头像
     */
    public String headPhoto;
    /**
     * 用户的年级值
     */
    public int gradeId;
    /**
     * 用户的年级名称
     */
    public String gradeName;

    /**
     * 用户的学校
     */
    public String school;
    /**
     * 用户的正确率
     */
    public int rightRate;
    /**
     * 用户通关使用的时间
     */
    public int spendTime;
    /**
     * 用户的排名
     */
    public int rank;


    /**
     * pk对象的用户名
     */
    public String pkUserName;
    /**
     * pk对象的头像
     */
    public String pkHeadPhoto;
    /**
     * pk对象的年级值
     */
    public int pkGradeId;
    /**
     * pk对象的学校
     */
    public String pkSchool;
    /**
     * pk对象的正确率
     */
    public int pkRightRate;
    /**
     * pk对象的用时
     */
    public int pkSpendTime;
    /**
     * pk对象的排名
     */
    public int pkRank;

    public BoxInfo box;
    public LevelUpgradeInfo levelUpgrade;

    /**
     * 是否显示评级
     */
    public boolean showGraded;

    @Override
    public void parse(JSONObject jo) {
        super.parse(jo);
        // isAvailable comes from BaseObject and is checked after super.parse. When it is false,
        // every field keeps its default, and box and levelUpgrade stay null.
        if (isAvailable()) {
            // winResult is kept as the string from "isWin", so compare it as text.
            winResult = jo.optString("isWin");
            addCoins = jo.optInt("addCoins");
            addIntegral = jo.optInt("addIntegral");
            userIntegral = jo.optInt("userIntegral");
            // upperLimit is a string, unlike the int point fields above.
            upperLimit = jo.optString("upperLimit");


            userName = jo.optString("userName");
            headPhoto = jo.optString("headPhoto");
            gradeId = jo.optInt("gradeID");
            gradeName = jo.optString("gradeName");
            school = jo.optString("school");
            rightRate = jo.optInt("rightRate");
            spendTime = jo.optInt("spendTime");
            rank = jo.optInt("rank");

            pkUserName = jo.optString("pkUserName");
            pkHeadPhoto = jo.optString("pkHeadPhoto");
            // The opponent's keys mirror the user's with a pk prefix, but no grade name is read
            // for the opponent.
            pkGradeId = jo.optInt("pkGradeID");
            pkSchool = jo.optString("pkSchool");
            pkRightRate = jo.optInt("pkRightRate");
            pkSpendTime = jo.optInt("pkSpendTime");
            pkRank = jo.optInt("pkRank");

            //box对象
            if (jo.has("box")) {
                // Both objects are created whenever their key exists. If the value is not an
                // object, the constructors receive null.
                box = new BoxInfo(jo.optJSONObject("box"));
            }
            //privileges
            if (jo.has("integralLevel")) {
                levelUpgrade = new LevelUpgradeInfo(jo.optJSONObject("integralLevel"));
            }

            // Only the integer 1 turns the grading display on.
            showGraded = jo.optInt("showGraded") == 1;

        }
    }
}
