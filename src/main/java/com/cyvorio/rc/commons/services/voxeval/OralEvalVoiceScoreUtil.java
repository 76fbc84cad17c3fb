package com.cyvorio.rc.commons.services.voxeval;

import com.solsabex.framework.bean.KeyValuePair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads an oral evaluation result into a VoxResult. The engine answers
 * {"score": overall, "words": [{"text": word, "score": word score, "pinyin": its pinyin}, ...]}:
 * each word is coloured by its score in colorNote (good from 85, fair from 60, else poor), and
 * the overall score picks the appraise text.
 */
public class OralEvalVoiceScoreUtil {

    private static final String COLOR_GOOD = "#3cb371";

    private static final String COLOR_FAIR = "#ff9800";

    private static final String COLOR_POOR = "#f44336";

    /** A Chinese result: the coloured words, each word's pinyin and score. */
    public static void fillChineseScore(JSONObject jsonObject, VoxResult result) {
        JSONArray words = jsonObject.optJSONArray("words");
        result.pinyin = new ArrayList<KeyValuePair>();
        result.spellScores = new ArrayList<KeyValuePair>();
        StringBuilder note = new StringBuilder();
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject word = words.optJSONObject(i);
            if (word == null) {
                continue;
            }
            result.pinyin.add(new KeyValuePair(word.optString("text"), word.optString("pinyin")));
            result.spellScores.add(new KeyValuePair(word.optString("text"), String.valueOf(word.optInt("score"))));
            appendWord(note, word.optString("text"), word.optInt("score"));
        }
        result.colorNote = note.toString();
        result.appraise = getAppraise(jsonObject.optInt("score"));
    }

    /** A result for the given text: the text's words coloured by their scores. */
    public static void fillScore(String text, JSONObject jsonObject, VoxResult result) {
        JSONArray words = jsonObject.optJSONArray("words");
        StringBuilder note = new StringBuilder();
        if (words == null || words.length() == 0) {
            appendWord(note, text == null ? "" : text, jsonObject.optInt("score"));
        }
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject word = words.optJSONObject(i);
            if (word != null) {
                if (note.length() > 0) {
                    note.append(' ');
                }
                appendWord(note, word.optString("text"), word.optInt("score"));
            }
        }
        result.colorNote = note.toString();
        result.appraise = getAppraise(jsonObject.optInt("score"));
    }

    private static void appendWord(StringBuilder note, String text, int score) {
        String color = score >= 85 ? COLOR_GOOD : score >= 60 ? COLOR_FAIR : COLOR_POOR;
        note.append("<font color='").append(color).append("'>").append(text).append("</font>");
    }

    private static String getAppraise(int score) {
        if (score >= 85) {
            return "读得真棒！";
        }
        if (score >= 60) {
            return "读得不错，再试一次会更好！";
        }
        return "再仔细听听，大声读一遍吧！";
    }
}
