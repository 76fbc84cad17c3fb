/*
 * Holds one speech-evaluation result (score, feedback texts, audio URL and per-character pinyin)
 * and converts it to and from a JSON string. toJson and fromJson use the same keys, so a string
 * written by one can be read back by the other. type, spellScores and audioCheck are not in the
 * JSON, and fromJson leaves them as they are.
 */
package com.cyvorio.rc.commons.services.voxeval;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测返回的结果包装类
 *
 */
public class VoxResult implements Serializable {

    public VoxEvalService.VoxType type;
    public String recordTokenId;
    /**评测的录音文件*/
    public String audioUrl;
    /**评测的结果*/
    public String result;
    /**评测评分*/
    public int overall;
    /**总评多彩文本*/
    public String colorNote;
    /**总评建议文本*/
    public String appraise;
    /**评测结果的拼音内容*/
    public List<KeyValuePair> pinyin;
    /** The score of each character read, as (character, score). */
    public List<KeyValuePair> spellScores;
    /**评测的学科*/
    public int subject;
    /**评测的次数*/
    public int count;
    public AudioCheck audioCheck;

    /**
     * The count written comes from tryCount, not from the count field. If a put throws, the
     * remaining puts are skipped and whatever was added so far is still returned.
     */
    public String toJson(int tryCount){
        JSONObject object = new JSONObject();
        try {
            // The keys mRecordTokenId and mSubject differ from the field names; fromJson reads the
            // same keys.
            object.put("mRecordTokenId", recordTokenId);
            object.put("colorNote", colorNote);
            object.put("appraise", appraise);
            object.put("audioUrl", audioUrl);
            object.put("result", result);
            object.put("overall", overall);
            object.put("mSubject", subject);
            object.put("count",tryCount);
            // Each pinyin pair becomes its own one-key object, e.g. ("ni", "3") is written as
            // {"ni":"3"} inside the array.
            if(pinyin != null) {
                JSONArray array = new JSONArray();
                for(int i = 0; i < pinyin.size(); i++) {
                    JSONObject object1 = new JSONObject();
                    object1.put(pinyin.get(i).getKey(), pinyin.get(i).getValue());
                    array.put(object1);
                }
                object.put("pinyin", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    /**
     * Missing text keys become empty strings and missing numbers become 0, as org.json's opt
     * methods return. Malformed JSON fails in the constructor before any field is assigned, so the
     * object is left unchanged.
     */
    public void fromJson(String json){
        try {
            JSONObject object = new JSONObject(json);
            recordTokenId = object.optString("mRecordTokenId");
            colorNote = object.optString("colorNote");
            appraise = object.optString("appraise");
            audioUrl = object.optString("audioUrl");
            result = object.optString("result");
            overall = object.optInt("overall");
            subject = object.optInt("mSubject");
            count = object.optInt("count");
            // pinyin is replaced only when the key holds an array; otherwise the previous list
            // stays. Every key of every element becomes a pair, so the one-key objects from toJson
            // come back in array order.
            if(object.has("pinyin")) {
                JSONArray array = object.optJSONArray("pinyin");
                if(array != null) {
                    pinyin = new ArrayList<KeyValuePair>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        Iterator<String> iterator = obj.keys();
                        while(iterator.hasNext()) {
                            String key = iterator.next();
                            String value = obj.optString(key);
                            pinyin.add(new KeyValuePair(key, value));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Omits pinyin, spellScores, subject, count, type and audioCheck.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append("VoxResult{")
                .append("audioUrl=").append("'").append(audioUrl).append("', ")
                .append("result=").append(result).append(", ")
                .append("overall=").append(overall).append(", ")
                .append("colorNote=").append(colorNote).append(", ")
                .append("appraise=").append(appraise).append(", ")
                .append("recordId=").append(recordTokenId)
                .append("}");
        return builder.toString();
    }
}
