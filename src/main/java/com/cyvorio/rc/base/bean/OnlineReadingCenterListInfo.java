/*
 * Parses a reading summary made of user totals and a list of reading records from the "data"
 * object. When data exists, parse always creates a UserInfo. It then builds records from
 * data.list, skipping elements that are not objects.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineReadingCenterListInfo extends BaseObject {

    public UserInfo userInfo;
    public List<ReadingRecordInfo> recordList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        if (jsonObject1 != null) {
            JSONObject userInfoJson = jsonObject1.optJSONObject("userInfo");
            // Falling back to an empty JSONObject keeps userInfo non-null when "userInfo" is
            // missing. In that case num, wordCount and readTime all read as 0.
            userInfo = new UserInfo(userInfoJson != null ? userInfoJson : new JSONObject());
            // recordList is empty rather than null when "list" is missing. It stays null only when
            // there is no data object at all on a new instance.
            recordList = new ArrayList<>();
            JSONArray jsonArray = jsonObject1.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    if (jsonObject2 != null) {
                        ReadingRecordInfo readingRecordInfo = new ReadingRecordInfo(jsonObject2);
                        recordList.add(readingRecordInfo);
                    }
                }
            }
        }
    }

    public static class ReadingRecordInfo extends BaseObject implements Serializable {

        public int level;
        public String type;
        /**
         * Boxed Long, but optLong yields 0 for an absent key, so the constructor never leaves it
         * null.
         */
        public Long time;
        public String name;

        public ReadingRecordInfo(JSONObject jsonObject2) {
            level = jsonObject2.optInt("level");
            type = jsonObject2.optString("type");
            time = jsonObject2.optLong("time");
            name = jsonObject2.optString("name");

        }
    }

    public static class UserInfo extends BaseObject implements Serializable {
        public int num;
        public int wordCount;
        public int readTime;

        public UserInfo(JSONObject jsonObject) {
            num = jsonObject.optInt("num");
            wordCount = jsonObject.optInt("wordCount");
            readTime = jsonObject.optInt("readTime");
        }
    }

}
