/*
 * Static builders that return text URLs for the arena, hurdle, homework, prop, classpk, ad and
 * punch endpoints, plus two builders of request parameter lists. Every URL starts with
 * getPhpSharkUrl(useHttps) and a fixed path. Only getCleanupCommitUrl and getPowerCardUseUrl omit
 * the common query string. buildSectionParams and buildUsePowerCardParams each return a single
 * "data" pair holding a JSON object from getDeviceInfoJson with extra fields added. No builder
 * keeps state between calls.
 */
package com.example.rapid.arena.Util;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * URL builders for the arena endpoints. Most append getCommonQueryString() right after the path and
 * then add their own pairs with '&', so those pairs must stay after it. Arguments are appended as
 * given, without encoding, and a null becomes the text "null".
 */
public class OnlineServices extends CommonOnlineServices {

    /**
     * Despite the name, this returns the /hurdle/section/get-entry-page address with only the
     * common query string after it.
     */
    public static String getUmengService() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/hurdle/section/get-entry-page").append(getCommonQueryString());

        return sb.toString();
    }

    /**
     * Produces exactly the same URL as getGradeListAltUrl.
     */
    public static String getSecurityService() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/grade-list").append(getCommonQueryString());

        return sb.toString();
    }

    /**
     * Grade is a string here and type is always Stone. For grade "3" the tail is
     * "&grade=3&type=Stone".
     */
    public static String getSectionListUrl(String grade) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/section/section-list").append(getCommonQueryString());
        stringBuffer.append("&grade=" + grade);
        stringBuffer.append("&type=Stone");
        return stringBuffer.toString();
    }

    /**
     * Unlike the section list, the fixed era is sent under the key gameEra, and the id key is
     * sectionID with a capital ID.
     */
    public static String getSubSectionListUrl(String sectionId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/section/sub-section-list").append(getCommonQueryString());
        stringBuffer.append("&sectionID=" + sectionId);
        stringBuffer.append("&gameEra=Stone");
        return stringBuffer.toString();
    }

    /**
     * Has the same parameter shape as getSubSectionListUrl, only with a different path.
     */
    public static String getPkSelectUrl(String sectionId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/section/pk-select").append(getCommonQueryString());
        stringBuffer.append("&sectionID=" + sectionId);
        stringBuffer.append("&gameEra=Stone");
        return stringBuffer.toString();
    }

    /**
     * version is an int, so it appends as plain decimal text; for example, 2 gives "&version=2".
     */
    public static String getReceiveGiftboxUrl(String sectionId, int version) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/section/receive-giftbox").append(getCommonQueryString());
        stringBuffer.append("&sectionID=" + sectionId);
        stringBuffer.append("&version=" + version);
        return stringBuffer.toString();
    }

    /**
     * The token field holds the current user id. If getDeviceInfoJson throws, jSon stays null and
     * data becomes an empty string. If a later put throws, the object built so far is still sent.
     */
    public static ArrayList<KeyValuePair> buildSectionParams(String sectionId) {
        JSONObject jSon = null;
        try {
            jSon = getDeviceInfoJson();
            jSon.put("sectionID", sectionId);
            //token
            jSon.put("token", com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
        } catch (Exception e) {

        }
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        // The list always has exactly one entry, even when building the JSON failed.
        params.add(new KeyValuePair("data", jSon != null ? jSon.toString() : ""));
        return params;
    }

    /**
     * No query string is appended, so any parameters must travel another way.
     */
    public static String getCleanupCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/homework/cleanup/commit");
        return sb.toString();
    }

    public static String getPowerCardUseUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/prop/power/card-use");
        return sb.toString();
    }

    /**
     * Follows the same pattern as buildSectionParams, with the fixed transaction name
     * "useOnePowerCard" instead of a section id.
     */
    public static ArrayList<KeyValuePair> buildUsePowerCardParams() {

        JSONObject jSon = null;
        try {
            jSon = getDeviceInfoJson();
            jSon.put("transaction", "useOnePowerCard");
            jSon.put("token", com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId());
        } catch (Exception e) {

        }
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("data", jSon != null ? jSon.toString() : ""));
        return params;
    }


    // 天梯赛：提交PK题目答案
    public static String getSubmitPkAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/classpk/class-pk/submit-pk-answer").append(getCommonQueryString());
        return sb.toString();
    }

    // 天梯赛：提交闯关题目答案
    public static String getSubmitThroughAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/classpk/class-pk/submit-through-answer").append(getCommonQueryString());
        return sb.toString();
    }

    /**
     * The int isHomework is sent under the key opt, and the id key uses an underscore: box_id.
     */
    public static String getOpenBoxUrl(String boxID,int isHomework) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/hurdle/box/open-box").append(getCommonQueryString());
        sb.append("&box_id=" + boxID);
        sb.append("&opt=" + isHomework);
        return sb.toString();
    }
    //获取天梯赛首页信息
    public static String getArenaInfoUrl(int grade) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/main/info").append(getCommonQueryString());
        stringBuffer.append("&grade=" + grade);
        return stringBuffer.toString();
    }
    //提交宝箱领取请求
    public static String getBoxReceiveUrl(int boxId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/challenge/box-receive").append(getCommonQueryString());
        stringBuffer.append("&box-id=" + boxId);
        return stringBuffer.toString();
    }

    /**
     * Grade is an int here, whereas getSectionListUrl takes grade as a string.
     */
    public static String getChallengeSearchUrl(int grade) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/challenge/search").append(getCommonQueryString());
        stringBuffer.append("&grade=" + grade);
        return stringBuffer.toString();
    }

    /**
     * Only the path and the common query string; nothing is specific to the challenge.
     */
    public static String getChallengeSubmitUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/challenge/submit").append(getCommonQueryString());
        return stringBuffer.toString();
    }

    //获取天梯赛玩法介绍详情页
    public static String getArenaIntroUrl(int grade) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/main/intro").append(getCommonQueryString());
        stringBuffer.append("&grade=" + grade);
        return stringBuffer.toString();
    }
    //获取班级排行界面数据
    public static String getRankClassUrl(int grade) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhpSharkUrl(useHttps));
        stringBuffer.append("/arena/rank/class").append(getCommonQueryString());
        stringBuffer.append("&grade=" + grade);
        return stringBuffer.toString();
    }
    //获取闯关题目
    public static String getThroughQuestionsUrl(String sectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/through-questions").append(getCommonQueryString());
        sb.append("&sectionID=" + sectionId);
        return sb.toString();
    }

    // 天梯赛：提交闯关题目答案
    public static String getThroughSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/through-submit").append(getCommonQueryString());
        return sb.toString();
    }

    //获取PK赛题目
    public static String getPkQuestionsUrl(String sectionID,String studentID,String addIntegral,String pkRank,String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/pk-questions").append(getCommonQueryString());
        sb.append("&sectionID=" + sectionID);
        sb.append("&studentID=" + studentID);
        sb.append("&addIntegral=" + addIntegral);
        sb.append("&pkRank=" + pkRank);
        sb.append("&gameEra=" + gameEra);
        return sb.toString();
    }

    // 天梯赛：提交PK赛题目答案
    public static String getPkSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/pk-submit").append(getCommonQueryString());
        return sb.toString();
    }

    // 天梯赛：PK赛-逃跑
    public static String getPkExitUrl(String homeworkId,String pkStudentId,String sectionId,String isClassPk) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/pk-exit").append(getCommonQueryString());
        sb.append("&homeworkID=" + homeworkId);
        sb.append("&pkStudentID=" + pkStudentId);
        sb.append("&sectionID=" + sectionId);
        sb.append("&isClassPk=" + isClassPk);
        return sb.toString();
    }

    /**
     * An ad endpoint; it has no arguments beyond the common query string.
     */
    public static String getAdArenaPkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/ad/ad/arena-pk").append(getCommonQueryString());
        return sb.toString();
    }

    /**
     * Differs from getAdArenaPkUrl only in its final path segment.
     */
    public static String getAdArenaThroughUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/ad/ad/arena-through").append(getCommonQueryString());
        return sb.toString();
    }

    /**
     * Floats format by Java rules. With rightRate 0.8f, spendTime 95 and 8 of 10 right, the tail
     * is "&sectionId=S&spendTime=95&rightRate=0.8&rightQuestionNum=8&totalQuestionNum=10". Values
     * below 0.001 switch to forms like "1.0E-4". The key here is sectionId, not sectionID.
     */
    public static String getPunchToastUrl(String sectionId,float rightRate,int spendTime,int rightQuestionNum,int totalQuestionNum) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/punch/punch/toast").append(getCommonQueryString());
        sb.append("&sectionId=" + sectionId);
        sb.append("&spendTime=" + spendTime);//答题用时
        sb.append("&rightRate=" + rightRate);//正确率
        sb.append("&rightQuestionNum=" + rightQuestionNum);//答对题目数量
        sb.append("&totalQuestionNum=" + totalQuestionNum);//总题目数量
        return sb.toString();
    }

    public static String getSendHelpUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/send-help").append(getCommonQueryString());
        return sb.toString();
    }

    /**
     * ArenaUIFragmentHelper calls this with type "1" when power is too low.
     */
    public static String getHelpInfoUrl(String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/get-help-info").append(getCommonQueryString());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * Produces the same text as getSecurityService; either one yields the grade-list address.
     */
    public static String getGradeListAltUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useHttps));
        sb.append("/arena/section/grade-list").append(getCommonQueryString());
        return sb.toString();
    }

}
