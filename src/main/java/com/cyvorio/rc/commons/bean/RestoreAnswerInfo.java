/*
 * Holds one saved answer to a question, with optional nested sub-answers, and converts it to and
 * from JSON so an unfinished session can be restored. The JSON constructor reads each field with a
 * default and builds sub-answers recursively through parseSubAnswers. toJson writes the fields
 * back through putSubAnswers and toFlatJson. The integer isRight maps to the boolean right, where
 * 1 means true. copyFrom and updateSubAnswer merge new data into an existing object, and
 * updateSubAnswer matches sub-answers by questionId.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreAnswerInfo {
    public String questionId;
    public String answer;
    public String redoAnswerId;
    /**
     * Null unless the JSON held subAnswerInfoList or a caller assigns a list; updateSubAnswer only
     * adds to a list that already exists.
     */
    public List<RestoreAnswerInfo> subAnswers;
    public long cost;
    public boolean right = false;
    public int correctScore;
    public int mark;
    public int questionState;
    public String voiceAnswer;
    public boolean done;

    public RestoreAnswerInfo() {

    }

    /**
     * Missing strings become empty text and missing numbers 0. isRight counts as true only when it
     * equals 1, so a value of 2 or a missing key both give false. Each nested entry is parsed with
     * this same constructor.
     */
    public RestoreAnswerInfo(JSONObject jsonObject) {
        questionId = jsonObject.optString("questionId");
        answer = jsonObject.optString("answer");
        redoAnswerId = jsonObject.optString("redoAnswerId");
        // The fallback is the field's current value, which is still 0 at this point.
        cost = jsonObject.optLong("cost", cost);
        right = jsonObject.optInt("isRight") == 1;
        correctScore = jsonObject.optInt("correctScore", 0);
        if (jsonObject.has("subAnswerInfoList")) {
            parseSubAnswers(jsonObject);
        }
        questionState = jsonObject.optInt("questionState", 0);
        done = jsonObject.optBoolean("isDone", false);
        voiceAnswer = jsonObject.optString("voiceAnswer");
    }

    /**
     * Copies by assignment, so both objects then share the same subAnswers list, and a change made
     * through one shows in the other.
     */
    public void copyFrom(RestoreAnswerInfo data) {
        this.questionId = data.questionId;
        this.answer = data.answer;
        this.redoAnswerId = data.redoAnswerId;
        this.cost = data.cost;
        this.right = data.right;
        this.subAnswers = data.subAnswers;
        this.correctScore = data.correctScore;
        this.questionState = data.questionState;
        this.done = data.done;
        this.voiceAnswer = data.voiceAnswer;
    }

    /**
     * Returns null if building the object throws; save in RestoreHomeworkInfo skips such null
     * items.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", questionId);
            jsonObject.put("answer", answer);
            jsonObject.put("redoAnswerId", redoAnswerId);
            jsonObject.put("cost", cost);
            jsonObject.put("isRight", right ? 1 : 0);
            jsonObject.put("correctScore", correctScore);
            jsonObject.put("voiceAnswer", voiceAnswer);

            // Sub-answers are written with toFlatJson, which leaves out their own subAnswers, so
            // only one level of nesting is stored.
            if (subAnswers != null) {
                putSubAnswers(jsonObject, subAnswers);
            }
            jsonObject.put("questionState", questionState);
            jsonObject.put("isDone", done);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Writes the same keys as toJson except subAnswerInfoList.
     */
    private JSONObject toFlatJson(RestoreAnswerInfo restoreAnswerInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", restoreAnswerInfo.questionId);
            jsonObject.put("answer", restoreAnswerInfo.answer);
            jsonObject.put("redoAnswerId", restoreAnswerInfo.redoAnswerId);
            jsonObject.put("cost", restoreAnswerInfo.cost);
            jsonObject.put("isRight", restoreAnswerInfo.right ? 1 : 0);
            jsonObject.put("correctScore", restoreAnswerInfo.correctScore);
            jsonObject.put("questionState", restoreAnswerInfo.questionState);
            jsonObject.put("isDone", restoreAnswerInfo.done);
            jsonObject.put("voiceAnswer", restoreAnswerInfo.voiceAnswer);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void putSubAnswers(JSONObject jsonObject, List<RestoreAnswerInfo> subAnswers) {
        try {
            JSONArray subAnswerInfoList = new JSONArray();
            for (RestoreAnswerInfo restoreAnswerInfo : subAnswers) {
                JSONObject subAnswerInfo = toFlatJson(restoreAnswerInfo);
                subAnswerInfoList.put(subAnswerInfo);
            }

            jsonObject.put("subAnswerInfoList", subAnswerInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getJSONArray throws when the value is not an array, and the catch then leaves subAnswers
     * null. If an element fails partway, the list keeps the entries parsed before it.
     */
    private void parseSubAnswers(JSONObject jsonObject) {
        try {
            JSONArray subAnswersJsonArray = jsonObject.getJSONArray("subAnswerInfoList");
            if (subAnswersJsonArray != null) {
                subAnswers = new ArrayList<RestoreAnswerInfo>();
                for (int i = 0; i < subAnswersJsonArray.length(); i++) {
                    JSONObject subAnswerInfo = subAnswersJsonArray.getJSONObject(i);
                    RestoreAnswerInfo restoreAnswerInfo = new RestoreAnswerInfo(subAnswerInfo);
                    subAnswers.add(restoreAnswerInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the sub-answer with the same questionId and overwrites its fields in place, keeping
     * its questionId and nested list; TextUtils.equals treats two nulls as equal. With no match,
     * the given object itself is appended. When subAnswers is null the call does nothing.
     */
    public void updateSubAnswer(RestoreAnswerInfo subAnswerInfo) {
        if (subAnswers != null) {
            for (RestoreAnswerInfo subAnswer : subAnswers) {
                if (TextUtils.equals(subAnswer.questionId, subAnswerInfo.questionId)) {
                    subAnswer.redoAnswerId = subAnswerInfo.redoAnswerId;
                    subAnswer.answer = subAnswerInfo.answer;
                    subAnswer.cost = subAnswerInfo.cost;
                    subAnswer.right = subAnswerInfo.right;
                    subAnswer.correctScore = subAnswerInfo.correctScore;
                    subAnswer.questionState = subAnswerInfo.questionState;
                    subAnswer.done = subAnswerInfo.done;
                    subAnswer.voiceAnswer = subAnswerInfo.voiceAnswer;
                    // Only the first matching entry is updated.
                    return;
                }
            }
            subAnswers.add(subAnswerInfo);
        }
    }
}
