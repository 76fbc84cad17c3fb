/*
 * Holds the user's results after a native homework submission, read from the data object: integral
 * totals, grade, accuracy and optional level-up details.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class NativeHomeworkResultInfo extends BaseObject implements Serializable {

    /**
     * 用户的成长值(总积分值)
     */
    public int userIntegral;

    /**
     * 用户等级id
     */
    public int gradeId;

    /**
     * 用户等级名称
     */
    public String gradeName;

    /**
     * 用户获得积分
     */
    public int addIntegral;

    /**
     * 用户做题正确率
     */
    public float rightRate;

    /**
     * 用户升级信息
     */
    public LevelUpgradeInfo integralLevel;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");

        userIntegral = data.optInt("userIntegral");
        // The server key is gradeID, with an uppercase ID.
        gradeId = data.optInt("gradeID");
        gradeName = data.optString("gradeName");
        addIntegral = data.optInt("addIntegral");
        // rightRate is read as a double with a default of 0.0 and then narrowed to float.
        rightRate = (float) data.optDouble("rightRate", 0.0);

        // integralLevel stays null unless the key is present.
        if (data.has("integralLevel")) {
            integralLevel = new LevelUpgradeInfo(data.optJSONObject("integralLevel"));
        }
    }
}
