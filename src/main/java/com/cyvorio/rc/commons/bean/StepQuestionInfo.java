/*
 * Holds one question of a staged exercise, parsed from JSON, with the right answer, the first and
 * latest answers across redos, scores, and an answerMap of integer values for A to D. The
 * constructor reads common fields, then switches on questionType to choose which answer keys to
 * read and how to parse them. Only after that does it fill shortQuestion, because the placeholder
 * text depends on rightAnswers. toJson writes a subset of the fields back, and compareTo orders
 * questions by questionNo. parseAnswers turns a JSON array of content objects into AnswerInfo
 * items.
 */
package com.cyvorio.rc.commons.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepQuestionInfo implements Serializable, Comparable {
    public String questionId;
    public int questionNo;
    public int stage;
    public boolean adapt;
    public String redoAnswerId;
    public boolean right;
    public boolean firstRight;
    public String question;
    public String shortQuestion;
    public String answerExplain;
    public int questionType;
    public String rightAnswerText;
    public String firstAnswer;
    public String currentAnswer;
    public String rightAnswer;
    public String currentRedoAnswer;
    public String originAnswer; // 重做失败时的当时作答
    public String currentAnswerText;
    public String analysis;
    public String sectionName;
    public int score;
    public int correctScore;
    public int faceScore;
    public boolean assist;
    public boolean hasSingleAnswer;
    public String questionItem;
    public int redoTimes;

    public boolean flag;

    public int formerQuestion;
    public List<ChoiceInfo> choices;
    public List<AnswerInfo> rightAnswers;
    public List<AnswerInfo> currentAnswers;
    public List<AnswerInfo> originAnswers;
    public Map<String, Integer> answerMap = new HashMap<String, Integer>();
    public boolean end;
    public String extraText;
    public List<KeyValuePair> spellScores;
    public int firstCorrectScore;

    /**
     * A null argument leaves every field at its default, with answerMap empty.
     */
    public StepQuestionInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            questionId = jsonObject.optString("questionId");
            questionNo = jsonObject.optInt("questionNo");
            stage = jsonObject.optInt("stage");
            adapt = jsonObject.optInt("isAdapt") == 1;
            // Read from redoAnswerID with a capital D, the same key toJson writes.
            redoAnswerId = jsonObject.optString("redoAnswerID");
            // isRight is a text flag here: "Y" in any case means true, and anything else false.
            right = "Y".equalsIgnoreCase(jsonObject.optString("isRight"));
            firstRight = jsonObject.optInt("firstRight") == 1;
            redoTimes = jsonObject.optInt("redoTimes");
            question = jsonObject.optString("question");
            questionType = jsonObject.optInt("questionType");
            answerExplain = jsonObject.optString("answerExplain");
            // The cases group question types by the shape of their answer data. A type in no case
            // reads none of the answer fields, and they stay null.
            switch (questionType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 15:
                case 23:
                case 24:
                case 28:
                case 63:
                case 64:
                case 74:
                    // 选择题
                    rightAnswer = jsonObject.optString("rightAnswer");
                    rightAnswers = QuestionInfo.parseAnswerList(rightAnswer);
                    // With redos, originAnswer holds the first attempt and currentAnswer the
                    // latest. Without redos, currentAnswer is the only attempt, so originAnswers
                    // and currentAnswers become the same list object.
                    if (redoTimes > 0) {
                        // 多重做，第一次的回答
                        originAnswer = jsonObject.optString("originAnswer");
                        originAnswers = QuestionInfo.parseAnswerList(originAnswer);
                        // 现在的回答
                        currentRedoAnswer = jsonObject.optString("currentAnswer");
                        currentAnswers = QuestionInfo.parseAnswerList(currentRedoAnswer);
                    } else {
                        originAnswer = jsonObject.optString("currentAnswer");
                        originAnswers = QuestionInfo.parseAnswerList(originAnswer);
                        currentAnswers = originAnswers;
                    }

                    questionItem = jsonObject.optString("questionItem");
                    choices = QuestionInfo.parseChoiceList(questionItem);
                    // fall through: choice questions also read the result fields
                case 4:
                case 6:
                case 22:
                    currentAnswerText = jsonObject.optString("currentAnswer");
                    analysis = jsonObject.optString("analysis");
                    score = jsonObject.optInt("score");
                    faceScore = jsonObject.optInt("faceScore");
                    break;
                // 填空题
                case 5:
                case 27:
                case 75:
                    // Falls back to the RightAnswer key when rightAnswer is missing or empty; for
                    // example, {"RightAnswer":"cat"} gives rightAnswerText "cat".
                    rightAnswerText = jsonObject.optString(
                            TextUtils.isEmpty(jsonObject.optString("rightAnswer")) ? "RightAnswer" : "rightAnswer");
                    // Without redos, the only attempt goes into firstAnswer and currentAnswer is
                    // set to null.
                    if (redoTimes > 0) {
                        firstAnswer = jsonObject.optString("originAnswer");
                        currentAnswer = jsonObject.optString("currentAnswer");
                    } else {
                        firstAnswer = jsonObject.optString("currentAnswer");
                        currentAnswer = null;
                    }
                    break;
                case 29:
                case 70:
                    rightAnswer = jsonObject.optString("rightAnswer");
                    // These types store answers as a JSON array of objects with a content field,
                    // so they use parseAnswers rather than QuestionInfo.parseAnswerList.
                    rightAnswers = parseAnswers(rightAnswer);
                    originAnswer = jsonObject.optString(redoTimes > 0 ? "originAnswer" : "currentAnswer");
                    originAnswers = parseAnswers(originAnswer);
                    if (redoTimes > 0) {
                        currentRedoAnswer = jsonObject.optString("currentAnswer");
                        currentAnswers = parseAnswers(currentRedoAnswer);
                    } else {
                        currentAnswers = originAnswers;
                    }
                    correctScore = jsonObject.optInt("correctScore", 0);
                    firstCorrectScore = jsonObject.optInt("firstCorrectScore", 0);
                    break;
                default:
                    break;
            }

            sectionName = jsonObject.optString("sectionName");

            assist = jsonObject.optInt("assistType") == 1;
            // optString yields the text "null" for a JSON null value, so both that text and empty
            // text fall back to generated blanks.
            if (!TextUtils.isEmpty(jsonObject.optString("shortQuestion"))
                    && !"null".equalsIgnoreCase(jsonObject.optString("shortQuestion")))
                shortQuestion = jsonObject.optString("shortQuestion");
            else {
                // This must run after the switch, because the placeholders are built from
                // rightAnswers, which only the choice types and types 29 and 70 fill.
                shortQuestion = buildBlankPlaceholders();
            }
            // Missing letters default to 0, and hasSingleAnswer is true only when the singleAnswer
            // key exists. Without answerMap, the map stays empty and hasSingleAnswer stays false.
            JSONObject answerMapJson = jsonObject.optJSONObject("answerMap");
            if (answerMapJson != null) {
                answerMap.put("A", answerMapJson.optInt("A", 0));
                answerMap.put("B", answerMapJson.optInt("B", 0));
                answerMap.put("C", answerMapJson.optInt("C", 0));
                answerMap.put("D", answerMapJson.optInt("D", 0));
                if (answerMapJson.has("singleAnswer")) {
                    answerMap.put("singleAnswer", answerMapJson.optInt("singleAnswer", 0));
                    hasSingleAnswer = true;
                } else {
                    hasSingleAnswer = false;
                }
            }

            formerQuestion = jsonObject.optInt("formerQ");

            end = jsonObject.optInt("isEnd") == 1;

            if (jsonObject.has("spellScore")) {
                try {
                    // The value is taken as text and parsed again, so this works whether
                    // spellScore is stored as an array or as a string holding one. An empty array
                    // leaves spellScores null, and a bad element keeps only the pairs read before
                    // it.
                    JSONArray array = new JSONArray(jsonObject.optString("spellScore"));
                    if (array != null && array.length() > 0) {
                        spellScores = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            spellScores.add(new KeyValuePair(obj.optString("char"), obj.optString("score")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Casts the argument, so comparing with anything other than a StepQuestionInfo throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareNo((StepQuestionInfo) o);
    }

    /**
     * Sorts ascending by questionNo: 3 against 5 gives -2, so question 3 comes first.
     */
    public int compareNo(@NonNull StepQuestionInfo o) {
        return this.questionNo - o.questionNo;
    }

    /**
     * Emits one blank marker per right answer, numbered from 1. Two right answers give markers
     * with id 1 and id 2 back to back, and no right answers give empty text.
     */
    private String buildBlankPlaceholders() {
        if (rightAnswers == null || rightAnswers.size() == 0) {
            return "";
        }
        StringBuilder questionBuilder = new StringBuilder();
        int blankSize = rightAnswers.size();
        for (int i = 0; i < blankSize; i++) {
            questionBuilder.append(
                    "#{\"type\":\"blank\",\"id\":" + (i + 1) + ",\"class\":\"fillin\",\"size\": 26}#");
        }
        return questionBuilder.toString();
    }

    /**
     * Writes only part of the parsed state, and isRight goes back out as "Y" or "N" to match the
     * constructor. Returns null if building fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", questionId);
            jsonObject.put("questionNo", questionNo);
            jsonObject.put("stage", stage);
            jsonObject.put("isAdapt", adapt ? 1 : 0);
            jsonObject.put("isRight", right ? "Y" : "N");
            jsonObject.put("firstRight", firstRight ? 1 : 0);
            jsonObject.put("question", question);
            jsonObject.put("redoAnswerID", redoAnswerId);
            jsonObject.put("rightAnswer", rightAnswer);
            jsonObject.put("questionType", questionType);
            jsonObject.put("sectionName", sectionName);
            jsonObject.put("assistType", assist ? 1 : 0);
            jsonObject.put("questionItem", questionItem);

            // Absent entries are written as 0, and singleAnswer is always written, so parsing this
            // output sets hasSingleAnswer to true.
            JSONObject answerMapJson = new JSONObject();
            answerMapJson.put("singleAnswer", answerMap.get("singleAnswer") == null ? 0 : answerMap.get("singleAnswer"));
            answerMapJson.put("A", answerMap.get("A") == null ? 0 : answerMap.get("A"));
            answerMapJson.put("B", answerMap.get("B") == null ? 0 : answerMap.get("B"));
            answerMapJson.put("C", answerMap.get("C") == null ? 0 : answerMap.get("C"));
            answerMapJson.put("D", answerMap.get("D") == null ? 0 : answerMap.get("D"));

            jsonObject.put("answerMap", answerMapJson);

            jsonObject.put("formerQ", formerQuestion);

            // The currentAnswer key receives currentRedoAnswer, which is null unless the question
            // was parsed with redos. redoTimes itself is not written, so reparsing this output
            // takes the branch without redos.
            jsonObject.put("originAnswer", originAnswer);
            jsonObject.put("currentAnswer", currentRedoAnswer);

            jsonObject.put("isEnd", end ? 1 : 0);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null: for text that is not a JSON array, the exception is caught and the list
     * is empty, and a bad element keeps the items read before it. Each content value is trimmed,
     * and a missing or empty content becomes empty text; for example, [{"content":" B "}] gives
     * one item with content "B".
     */
    public static List<AnswerInfo> parseAnswers(String answerText) {
        List<AnswerInfo> answers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(answerText);
            for (int i = 0; i < array.length(); i++) {
                AnswerInfo answerInfo = new AnswerInfo();
                String content = array.getJSONObject(i).optString("content", "");
                if (!TextUtils.isEmpty(content)) {
                    answerInfo.content = content.trim();
                } else {
                    answerInfo.content = "";
                }
                answers.add(answerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answers;
    }

}
