/*
 * Parses a history of wrong-question records. Each slot of the top-level "list" array becomes a
 * WrongRecordItem holding a homework id, a numeric add time, a wiped count and the points gained.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineWrongRecordInfo extends BaseObject{
    public List<WrongRecordItem> records;

    public static class WrongRecordItem{

        public String homeworkId;

        public long addTime;
        /**
         * 擦奶包数量
         */
        public int wipedNum;
        public int addIntegral;

        /**
         * Accepts null and then keeps its defaults. A slot that is not an object therefore still
         * yields an item, which keeps records the same length as the array.
         */
        public WrongRecordItem(JSONObject jsonObject){
            if (jsonObject != null){
                homeworkId = jsonObject.optString("homeworkID");
                addTime = jsonObject.optLong("addTime");
                wipedNum = jsonObject.optInt("wipedNum");
                addIntegral = jsonObject.optInt("addIntegral");
            }
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // records stays null when "list" is absent, and is rebuilt on each call when it is
        // present.
        if (jsonArray != null){
            records = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                WrongRecordItem record = new WrongRecordItem(jsonObject1);
                records.add(record);
            }
        }
    }
}
