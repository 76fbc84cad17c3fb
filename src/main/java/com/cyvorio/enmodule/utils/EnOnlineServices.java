/*
 * Builds the request addresses, parameter lists and answer payload that the English module sends
 * to its backend. Most URL builders start from getPhpSharkUrl, or getPhpOldUrl for the mock
 * endpoints, passing useReleaseServer. They then add an endpoint path, the shared query string
 * from getCommonQueryString and their own query parameters. The commit and submit builders stop
 * after the path and add no query string. buildAnswerPayload turns one question's answer into the
 * JSON object sent for it, and the two KeyValuePair builders produce form parameters.
 */
package com.cyvorio.enmodule.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.MD5Util;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装联网访问接口
 *
 */
public class EnOnlineServices extends CommonOnlineServices {

    /**
     * Read on every build, so changing it changes the flag passed to getPhpSharkUrl and
     * getPhpOldUrl for all later URLs; getWebPageUrl does not read it.
     */
    public static boolean useReleaseServer = true;

    /**
     * 获取答案的json数据
     *
     * @param questionInfo 试题
     * @param answer       试题答案
     * @param spendTime    总花费时间
     */
    public static JSONObject buildAnswerPayload(QuestionInfo questionInfo, String questionId, String answer, long spendTime, boolean isEnglish) {
        JSONObject submitContent = new JSONObject();
        try {
            // The same id is stored under two keys that differ only in case; JSON keys are
            // case-sensitive, so these are two separate entries.
            submitContent.put("questionId", questionId);
            submitContent.put("questionID", questionId);
            submitContent.put("isAdapt", questionInfo.isAdapt ? 1 : 0);
            // In the English branch, answer must be empty or a JSON string holding audio
            // evaluation fields. The other branch sends the answer text as it is, with type 0 and
            // no audio fields.
            if (isEnglish) {
                submitContent.put("type", 1);
                submitContent.put("analysis", "");
                if (!TextUtils.isEmpty(answer)) {
                    // A malformed answer throws JSONException, and the catch below only prints it.
                    // The caller then gets an object holding only questionId, questionID, isAdapt,
                    // type and analysis, without redoAnswerID or spendTime.
                    JSONObject answerJson = new JSONObject(answer);
                    submitContent.put("answer", answerJson.optString("audioUrl"));
                    String signedColorNote;
                    String colorNote = answerJson.optString("colorNote");
                    // For every questionType except 2, the MD5 result of the question's sign text
                    // is put in front of the colour note. For example, type 1 sends MD5(sign)
                    // followed by colorNote, while type 2 sends colorNote unchanged.
                    if (questionInfo.questionType != 2) {
                        signedColorNote = MD5Util.getMD5(QuestionInfo.toSignText(questionInfo.signSeed)) + colorNote;
                    } else {
                        signedColorNote = colorNote;
                    }
                    submitContent.put("colorNote", signedColorNote);
                    submitContent.put("appraise", answerJson.optString("appraise"));
                    submitContent.put("answerStage", answerJson.optInt("answerStage"));

                    // A non-zero preset score wins, and only zero falls back to the audio score.
                    // For example, score 0 with audioScore 85 sends 85, and score 90 sends 90
                    // whatever the audio scored.
                    if (questionInfo.score == 0) { // 假如没有得分
                        submitContent.put("score", answerJson.optInt("audioScore")); // 音频评测得分
                    } else {
                        submitContent.put("score", questionInfo.score);
                    }
                    // optJSONArray returns null when the key is missing or is not an array.
                    submitContent.put("stepQuestionList", answerJson.optJSONArray("stepQuestionList"));
                    submitContent.put("type", 1);//答案类型（0-文本，1-音频）
                    // spellScore is sent as the array's JSON text, not as a nested array.
                    if (answerJson.has("spellScore")) {
                        submitContent.put("spellScore", answerJson.optJSONArray("spellScore").toString());
                    }
                } else {
                    // An empty answer still sends blank or zero values for the audio fields, but
                    // leaves out stepQuestionList and spellScore.
                    submitContent.put("answer", "");
                    submitContent.put("colorNote", "");
                    submitContent.put("appraise", "");
                    submitContent.put("answerStage", 0);
                    submitContent.put("score", 0);
                }
            } else {
                submitContent.put("type", 0);   //答案类型（0-文本，1-音频）
                submitContent.put("answer", answer);
            }
            // A null redo id becomes an empty string, so this key is present whenever no exception
            // occurred earlier.
            submitContent.put("redoAnswerID", (questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId));
            submitContent.put("spendTime", spendTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitContent;
    }

    /**
     * Builds the class duplicate-confirm address from the shark base, that path and the shared
     * query string, with no parameters of its own.
     */
    public static String getUmengService() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPhpSharkUrl(useReleaseServer));
        buffer.append("/kclass/class/duplicate-confirm");
        buffer.append(getCommonQueryString());
        return buffer.toString();
    }


    /**
     * 查重接口参数
     */
    public static ArrayList<KeyValuePair> buildClassCheckParams(String classId, String masterStudentId, String otherStudent) {
        // Starts from an empty list rather than getBaseParamList, so only these three pairs are
        // sent, in this order.
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("classId", classId));
        params.add(new KeyValuePair("otherStudentIds", otherStudent));
        params.add(new KeyValuePair("masterStudentId", masterStudentId));
        return params;
    }

    /**
     * Ids in these builders are appended without URL encoding, and a null id becomes the text
     * null. Only buildCreateMatchUrl encodes a value (userName). Here the cleanupId is sent as
     * homeworkId.
     */
    public static String getHolidayQuestionListUrl(String cleanupId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/get-question-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + cleanupId);
        return url.toString();
    }

    public static String getEnglishHomeworkQuestionListUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-question-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    /**
     * Produces exactly the same address as getEnglishHomeworkQuestionListUrl for the same
     * homeworkId.
     */
    public static String getEnglishHomeworkQuestionsUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-question-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    /**
     * The match id is sent under the homeworkId parameter.
     */
    public static String getMatchQuestionListUrl(String matchId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/get-question-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + matchId);
        return url.toString();
    }

    /**
     * challengeCourseIds is sent as courseSectionId and challengeCleanupList as partnerStudentId;
     * challengeType is written as a decimal number.
     */
    public static String getChallengeActQuestionListUrl(int challengeType, String challengeCourseIds, String challengeCleanupList) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/holiday/get-challenge-act-question-list")
                .append(getCommonQueryString())
                .append("&challengeType=" + challengeType)
                .append("&courseSectionId=" + challengeCourseIds)
                .append("&partnerStudentId=" + challengeCleanupList);
        return url.toString();
    }

    /**
     * 获取假期作业错题列表URL
     */
    public static String getHolidayWrongQuestionListUrl(String cleanupId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/get-question-list-only-wrong")
                .append(getCommonQueryString())
                .append("&homeworkId=" + cleanupId);
        return url.toString();
    }

    public static String getHomeworkWrongQuestionListUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-question-list-only-wrong")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    public static String getSecurityService() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/cleanup/question-list")
                .append(getCommonQueryString());
        return url.toString();
    }

    public static String getHomeworkAnswerListUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-answer-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    public static String getCommitRankUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-commit-rank")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    public static String getHomeworkWordCardsUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/collection/homework/get-homework-word-cards")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    /**
     * The commit addresses from here on carry no shared query string, unlike the list builders.
     */
    public static String getHomeworkCommitAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/commit-answer");
        return url.toString();
    }

    public static String getMatchCommitAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/commit-answer");
        return url.toString();
    }


    public static String getHolidayCommitAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/holiday/commit-answer");
        return url.toString();
    }

    public static String getHomeworkCommitRedoAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/commit-redo-answer");
        return url.toString();
    }

    public static String getCleanupCommitUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/cleanup/commit");
        return url.toString();
    }

    /**
     * isMoni true gives notNeedPaper=0 and false gives 1. For example, bankId 42 with isMoni false
     * ends in &examId=42&notNeedPaper=1.
     */
    public static String getExamStartUrl(String bankId, boolean isMoni) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/exam/start")
                .append(getCommonQueryString())
                .append("&examId=" + bankId)
                .append("&notNeedPaper=" + (isMoni ? 0 : 1));
        return url.toString();
    }

    public static String getExamSubmitUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/exam/submit");
        return url.toString();
    }

    public static String getExamTimeUrl(String examId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/homework/exam/get-exam-time")
                .append(getCommonQueryString())
                .append("&examId=" + examId);
        return url.toString();
    }

    public static String getOcrHomeworkAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/collection/homework/put-english-ocr-homework-answer");
        return url.toString();
    }

    public static String getClassmateAnswerListUrl(String homeworkId, String studentId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/homework/get-classmate-answer-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId)
                .append("&studentId=" + studentId);
        return url.toString();
    }

    /**
     * Uses getApiUrl with the web API type, the environment from getEnv and a fixed true first
     * argument, not useReleaseServer. The url argument is appended unchanged right after the base.
     */
    public static String getWebPageUrl(String url) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getApiUrl(true, OnlineApiType.web, getEnv()));
        buffer.append(url);
        return buffer.toString();
    }

    /**
     * matchId is sent as homeworkId and levelId as matchId.
     */
    public static String getMatchHomeworkWithRankUrl(String matchId, String levelId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/get-homework-with-commit-rank")
                .append(getCommonQueryString())
                .append("&homeworkId=" + matchId)
                .append("&matchId=" + levelId);
        return url.toString();
    }

    /**
     * matchId is sent as studentId and levelId as matchId.
     */
    public static String getStudentMatchResultUrl(String matchId, String levelId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/homework-result-by-student")
                .append(getCommonQueryString())
                .append("&studentId=" + matchId)
                .append("&matchId=" + levelId);
        return url.toString();
    }

    /**
     * Passes null for isTest, so no levelId parameter is added.
     */
    public static String getCreateMatchUrl(String matchId, String levelId, String userName) {
        return buildCreateMatchUrl(matchId, levelId, null, userName);
    }

    /**
     * levelId is sent as classId and isTest as levelId. isTest is skipped only when null, so an
     * empty string still adds an empty levelId=. userName is added only when non-empty and is
     * encoded with Uri.encode, so a space becomes %20.
     */
    public static String buildCreateMatchUrl(String matchId, String levelId, String isTest, String userName) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/create-match")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId)
                .append("&classId=" + levelId);
        if (isTest != null) {
            url.append("&levelId=" + isTest);
        }
        if (!TextUtils.isEmpty(userName)) {
            url.append("&userName=" + Uri.encode(userName));
        }
        return url.toString();
    }


    /**
     * Passes null for studentId, so no homeworkId parameter is added.
     */
    public static String getMatchStatsUrl(String matchId) {
        return getStudentMatchStatsUrl(matchId, null, null);
    }

    /**
     * studentId is sent as homeworkId and only when non-empty; classId is sent as levelId and is
     * always appended.
     */
    public static String getStudentMatchStatsUrl(String matchId, String studentId, String classId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/student-match-stats")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId);
        if (!TextUtils.isEmpty(studentId)) {
            url.append("&homeworkId=" + studentId);
        }
        url.append("&levelId=" + classId);
        return url.toString();
    }

    public static String getMatchInfoUrl(String matchId, String classId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/get-match-info")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId)
                .append("&classId=" + classId);
        return url.toString();
    }

    /**
     * Starts from getBaseParamList and adds grade as questionIds, levelId as homeworkScene and
     * createrId as wordsInfo.
     */
    public static ArrayList<KeyValuePair> buildMockHomeworkParams(String grade, String levelId, String createrId) {
        ArrayList<KeyValuePair> params = getBaseParamList();
        params.add(new KeyValuePair("questionIds", grade));
        params.add(new KeyValuePair("homeworkScene", levelId));
        params.add(new KeyValuePair("wordsInfo", createrId));
        return params;
    }

    /**
     * Uses getPhpOldUrl instead of getPhpSharkUrl and adds no query string.
     */
    public static String getMockHomeworkQuestionsUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpOldUrl(useReleaseServer));
        url.append("/teacher/english-daily-homework/get-mock-homework-questions");
        return url.toString();
    }

    /**
     * Builds on getPhpOldUrl; grade is written as a decimal number, so grade 3 gives &grade=3.
     */
    public static String getCreateMockMatchHomeworkUrl(String matchId, int grade, String levelId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpOldUrl(useReleaseServer));
        url.append("teacher/english-match/create-mock-match-homework")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId)
                .append("&grade=" + grade)
                .append("&levelId=" + levelId);
        return url.toString();
    }

    public static String getMockLevelsUrl(String matchId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpOldUrl(useReleaseServer));
        url.append("teacher/english-match/get-mock-levels")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId);
        return url.toString();
    }

    public static String getEnglishHolidayCommitAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/commit-answer");
        return url.toString();
    }

    public static String getEnglishHolidayCommitRedoAnswerUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/commit-redo-answer");
        return url.toString();
    }

    /**
     * Produces the same address as getHolidayQuestionListUrl for the same id.
     */
    public static String getEnglishHolidayQuestionListUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/get-question-list")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    /**
     * Produces the same address as getHolidayWrongQuestionListUrl for the same id.
     */
    public static String getEnglishHolidayWrongQuestionListUrl(String homeworkId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/holiday/get-question-list-only-wrong")
                .append(getCommonQueryString())
                .append("&homeworkId=" + homeworkId);
        return url.toString();
    }

    public static String getUseHeadFrameUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("public-welfare/student/use-head-frame")
                .append(getCommonQueryString());
        return url.toString();
    }

    /**
     * The examId argument is sent as matchId.
     */
    public static String getMatchLevelsUrl(String examId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/get-match-levels")
                .append(getCommonQueryString())
                .append("&matchId=" + examId);
        return url.toString();
    }
    /**
     * levelStage is written as a decimal number under levelId.
     */
    public static String getSeekHelpUrl(String matchId,int levelStage) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/seek-help")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId)
                .append("&levelId=" + levelStage);
        return url.toString();
    }

    public static String getHasPopUrl(String matchId) {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(useReleaseServer))
                .append("/english/match/has-pop")
                .append(getCommonQueryString())
                .append("&matchId=" + matchId);
        return url.toString();
    }
}
