/*
 * Parses the card records under data.list into cardRecordList. The list is cleared first, so a
 * repeated parse replaces earlier records instead of appending to them. Each element becomes a
 * ReadingCardRecordInfo holding a count, a creation time and a type.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingCardRecordInfo extends BaseObject {

    public List<ReadingCardRecordInfo> cardRecordList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        JSONArray jsonArray = jsonObject1.optJSONArray("list");
        cardRecordList.clear();
        // An absent or empty list leaves cardRecordList empty after the clear.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cardObj = jsonArray.optJSONObject(i);
                ReadingCardRecordInfo info = new ReadingCardRecordInfo(cardObj);
                cardRecordList.add(info);
            }
        }
    }

    /**
     * A non-static inner class, so each record is bound to the enclosing object that parsed it.
     */
    public class ReadingCardRecordInfo{
        public int count ;
        public String createTime ;
        public int type ;

        public ReadingCardRecordInfo(JSONObject cardObj) {
            count = cardObj.optInt("count");
            createTime = cardObj.optString("createTime");
            type = cardObj.optInt("type");
        }
    }
}
