/*
 * Holds one answer in several fields of the same meaning and converts it to and from JSON. The
 * JSON constructor fills each missing field from the one before it, and toJson writes all six
 * fields back.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One answer of a question: for a blank (blankId), a choice, or a text.
 */
public class AnswerInfo implements Serializable {

    public int blankId;
    public String answer;
    public String content;
    public String text;
    public String answerText;
    public String choice;

    public AnswerInfo() {
    }

    /** An answer from JSON: {"answer": .., "blankId": ..} or the answer text itself. */
    public AnswerInfo(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            blankId = object.optInt("blankId");
            // A missing "answer" gives "", not null.
            answer = object.optString("answer");
            // Each missing key falls back to the field before it, so {"answer":"B"} gives "B" for
            // answer, content, text and answerText.
            content = object.optString("content", answer);
            text = object.optString("text", content);
            answerText = object.optString("answerText", text);
            choice = object.optString("choice");
        } else if (json != null) {
            answer = json.toString();
            content = answer;
            text = answer;
            answerText = answer;
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("blankId", blankId);
            object.put("answer", answer);
            object.put("content", content);
            object.put("text", text);
            object.put("answerText", answerText);
            // org.json drops a key whose value is null, so unset fields do not appear in the
            // output.
            object.put("choice", choice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
