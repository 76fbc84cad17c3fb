/*
 * Parses the dialogue lines of a role-play response into questionList and collects the recording
 * addresses into audioList. parse accepts the lines under data or at the top level, and under
 * questionList or list. It then hands each object entry to parseQuestion, which a subclass can
 * override to read a line differently.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of an English role-play dialogue as a partner recorded them (the preview before
 * playing with that partner): each line's text, who says it, and the recording with its score.
 * audioList holds every recording address, for downloading them before the lines are shown.
 */
public class OnlineEnRolePreviewDetailsInfo extends BaseObject {

    public List<EnVoiceQuestionInfo> questionList = new ArrayList<EnVoiceQuestionInfo>();
    public List<String> audioList = new ArrayList<String>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Both lists are rebuilt on each parse, so nothing from an earlier response remains.
        questionList = new ArrayList<EnVoiceQuestionInfo>();
        audioList = new ArrayList<String>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        JSONArray list = data.optJSONArray("questionList");
        if (list == null) {
            list = data.optJSONArray("list");
        }
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            EnVoiceQuestionInfo question = parseQuestion(item);
            questionList.add(question);
            // Empty addresses are skipped, and repeats are kept once in first-seen order: lines
            // with a, a and "" give three questions but audioList [a].
            if (question.audioUrl != null && question.audioUrl.length() > 0 && !audioList.contains(question.audioUrl)) {
                audioList.add(question.audioUrl);
            }
        }
    }

    /** One line: its id, text (content, English and Chinese), speaker and recording. */
    protected EnVoiceQuestionInfo parseQuestion(JSONObject item) {
        EnVoiceQuestionInfo question = new EnVoiceQuestionInfo();
        // The optString fallbacks let either key spelling work; the fallback is used when the
        // first key is missing.
        question.questionId = item.optString("questionId", item.optString("questionID"));
        EnVoiceQuestionInfo.EnVoiceInfo voice = new EnVoiceQuestionInfo.EnVoiceInfo();
        JSONObject content = item.optJSONObject("voiceInfo");
        // The text sits either in a voiceInfo object or directly on the line.
        if (content == null) {
            content = item;
        }
        voice.content = content.optString("content");
        voice.englishText = content.optString("englishText", content.optString("english"));
        voice.chineseText = content.optString("chineseText", content.optString("chinese"));
        question.voiceInfo = voice;
        JSONObject user = item.optJSONObject("userInfo");
        if (user != null) {
            EnQuestionInfo.UserInfo userInfo = new EnQuestionInfo.UserInfo();
            userInfo.userName = user.optString("userName");
            userInfo.headPhoto = user.optString("headPhoto");
            userInfo.roleName = user.optString("roleName");
            // noMatch is true only for 1, and userInfo stays unset when the line has no userInfo
            // object.
            userInfo.noMatch = user.optInt("noMatch") == 1;
            question.userInfo = userInfo;
        }
        // nickname falls back to the user's userName, and to "" when there is no userInfo.
        question.nickname = item.optString("nickname", user != null ? user.optString("userName") : "");
        question.audioUrl = item.optString("audioUrl");
        question.wordScores = item.optString("wordScores");
        question.score = item.optInt("score");
        // isSelf is accepted as either 1 or true.
        question.isSelf = item.optInt("isSelf") == 1 || item.optBoolean("isSelf", false);
        return question;
    }
}
