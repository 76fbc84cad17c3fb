/*
 * Holds a word's image, audio and video links plus a list of example entries, read straight from
 * the given object rather than from a nested "data" object. Each "detail" element is parsed by its
 * own EnWordDetailInfo.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnWordContentInfo extends BaseObject implements Serializable {

    public String image;
    public String audio;
    public String video;
    public List<EnWordDetailInfo> details;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data != null) {
            image = data.optString("image");
            audio = data.optString("audio");
            video = data.optString("video");

            // details stays null, not empty, when "detail" is absent, is not an array or has no
            // elements, so readers must check for null.
            JSONArray jsonArray = data.optJSONArray("detail");
            if (jsonArray != null && jsonArray.length() > 0) {
                details = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    EnWordDetailInfo info = new EnWordDetailInfo();
                    info.parse(jsonArray.optJSONObject(i));
                    details.add(info);
                }
            }
        }
    }

    public class EnWordDetailInfo extends BaseObject implements Serializable {

        public String englishSentence;
        public String chineseSentence;
        public String chineseWord;
        public String wordProperty;

        @Override
        public void parse(JSONObject data) {
            super.parse(data);
            // A null entry skips every field read, and missing keys read as empty strings.
            if (data != null) {
                englishSentence = data.optString("englishSentence");
                chineseSentence = data.optString("chinseSentence");
                chineseWord = data.optString("chineseWord");
                wordProperty = data.optString("wordProperty");
            }
        }
    }
}
