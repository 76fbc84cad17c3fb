/*
 * Copies the question, its right answer, and the text, image, audio and web parts of its analysis
 * from the response's "data" object. Without "data", parse returns and leaves all six fields
 * untouched.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Desc：科学解析
 */
public class OnlineScienceAnalysisInfo extends BaseObject implements Serializable {
    public String question;
    public String rightAnswer;
    public String analysisText;
    public String analysisImageUrl;
    public String analysisAudioUrl;
    public String analysisWebUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        question = data.optString("question");
        rightAnswer = data.optString("rightAnswer");
        JSONObject analyzeObject = data.optJSONObject("questionAnalyze");
        if (analyzeObject == null) {
            // Substituting an empty object lets the four reads below run unchanged, giving
            // optString's defaults when "questionAnalyze" is missing.
            analyzeObject = new JSONObject();
        }
        analysisText = analyzeObject.optString("text");
        analysisImageUrl = analyzeObject.optString("imageUrl");
        analysisAudioUrl = analyzeObject.optString("audioUrl");
        analysisWebUrl = analyzeObject.optString("webUrl");
    }

}
