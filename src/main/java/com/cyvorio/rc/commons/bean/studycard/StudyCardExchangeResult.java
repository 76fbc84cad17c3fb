package com.cyvorio.rc.commons.bean.studycard;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The answer to exchanging study cards: the cards left and what was exchanged.
 */
public class StudyCardExchangeResult extends BaseObject {

    public int studyCardCount;
    public String exchangeInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            studyCardCount = data.optInt("studyCardCount");
            exchangeInfo = data.optString("exchangeInfo");
        }
    }
}
