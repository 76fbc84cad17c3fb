/*
 * Maps the game home response onto flat fields: current and next grade, points and counts, VIP
 * state, theme and animation resources and links. parse reads every value from the top level
 * except the benefit link and new-benefit flag, which come from a nested benefit object.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineGameInfo extends BaseObject {
    public int gradeId;          //用户当前年级ID

    public String gradeName;       //用户当前年级名称

    public int nextGradeId;          //用户下一级年级ID

    public String nextGradeName;        //用户下一级年级名称

    public String school;        //关联学校

    public int updateIntegral;          //升级所需闯关积分

    public int finishIntegral;          //用户当前已获得闯关积分

    public int winCount;          //获胜次数

    public int homeworkNum;          //作业数量

    public int integral;          //学生总积分

    public int questionNum;              //题目数量

    public int coin;              //获取金币总数

    public int vipType;              //用户会员类型

    public double gradeRate;        //升级所需积分百分比

    public String lastCartoon;  //最近一次播放的动画

    public String vipStatus;  // 会员状态

    public String headPhotoFrame;  // 头像框

    public String frameAnimation;  // 合集帧动画

    public String themeUrl;  // 主题地址

    public String themeAnimation;  // 主题动画包

    public String textbookStatus;

    public String h5Url;    // h5地址

    public int hasBehaviours;   // 用户是否有行为

    public boolean isVip;  // 是否是会员

    public String npssFeedbackUrl; // npss反馈地址

    public String benefitUrl; //福利地址

    public boolean hasNewBenefit; // 是否有新福利

    public boolean showCoinMall; // 是否显示金币商城

    public String awardText; // 会员奖励提示

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The URL comes from the key getH5Url, not h5Url.
        this.h5Url = jsonObject.optString("getH5Url");
        this.headPhotoFrame = jsonObject.optString("headPhotoFrame");
        this.frameAnimation = jsonObject.optString("frameAnimation");
        this.themeAnimation = jsonObject.optString("themeAnimation");
        this.themeUrl = jsonObject.optString("themeUrl");
        this.vipType = jsonObject.optInt("vipType");
        // Keys use the capitalised ID form, gradeID and nextGradeID.
        this.gradeId = jsonObject.optInt("gradeID");
        this.gradeName = jsonObject.optString("gradeName");
        this.nextGradeId = jsonObject.optInt("nextGradeID");
        this.nextGradeName = jsonObject.optString("nextGradeName");
        this.school = jsonObject.optString("school");
        // optDouble returns NaN, not 0, when gradeRate is missing or not a number.
        this.gradeRate = jsonObject.optDouble("gradeRate");
        this.updateIntegral = jsonObject.optInt("updateIntegral");
        this.finishIntegral = jsonObject.optInt("finishIntegral");
        this.winCount = jsonObject.optInt("winCount");
        this.homeworkNum = jsonObject.optInt("homeworkNum");
        this.integral = jsonObject.optInt("integral");
        this.questionNum = jsonObject.optInt("questionNum");
        this.coin = jsonObject.optInt("coin");
        this.lastCartoon = jsonObject.optString("lastCartoon");
        this.vipStatus = jsonObject.optString("vipStatus");
        this.hasBehaviours = jsonObject.optInt("hasBehaviours", 0);
        this.npssFeedbackUrl = jsonObject.optString("npssFeedbackUrl");
        // When benefit is missing or not an object, benefitUrl and hasNewBenefit are not touched
        // and keep whatever they held before this call.
        if (jsonObject.has("benefit")) {
            JSONObject o = jsonObject.optJSONObject("benefit");
            if (o != null) {
                this.benefitUrl = o.optString("url");
                this.hasNewBenefit = o.optInt("hasNew") == 1;
            }
        }

        // isVip is true only when the value's text is "1": a number 1 or string "1" qualifies,
        // while true, "true" or a missing key give false.
        if (!TextUtils.isEmpty(jsonObject.optString("isVip"))) {
            if ("1".equals(jsonObject.optString("isVip"))) {
                isVip = true;
            } else {
                isVip = false;
            }
        } else {
            isVip = false;
        }
        // Only isShowCoinMall 1 shows the coin mall.
        this.showCoinMall = jsonObject.optInt("isShowCoinMall") == 1;
        this.awardText = jsonObject.optString("awardText");
    }

}
