/*
 * Parses one subject's holiday homework: parse resets levelList, then reads the totals from "data"
 * and turns each object in "levelList" into an SHHLevel, skipping entries that are not objects.
 * Without "data" the counters keep their prior values and levelList is empty.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 暑假作业语数英
 * 
 */
public class OnlineSHHomeworkOutClassInfo extends BaseObject implements Serializable {

    public int total;
    public int type; // 2：语文 3：数学 4：英语
    public int finish;
    public int coin;
    public List<SHHLevel> levelList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        levelList = new ArrayList<SHHLevel>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            total = data.optInt("total");
            type=data.optInt("type");
            finish = data.optInt("finish");
            coin = data.optInt("coin");
            JSONArray levels = data.optJSONArray("levelList");
            if(levels!=null){
                for(int i=0;i<levels.length();i++){
                    JSONObject level = levels.optJSONObject(i);
                    if(level!=null) {
                        levelList.add(new SHHLevel(level));
                    }
                }
            }
        }
    }

    public static class SHHLevel implements Serializable {
        public int level; //1：基础 2：进阶
        public String homeworkId;
        public int coin;
        public int status; //1：未完成 2：已完成 3：已过期
        public int homeworkMode; //1：选择 2：输入 3：听力 4：手写 5.语音 6 复选 7.填空 8评测
        /**
         * Reads level, coin, status and mode as ints, with 0 for any missing key. A 0 falls
         * outside the code ranges noted on the fields.
         */
        public SHHLevel(JSONObject level) {
            this.level=level.optInt("level");
            coin=level.optInt("coin");
            status=level.optInt("status");
            homeworkId=level.optString("homeworkId");
            homeworkMode=level.optInt("homeworkMode");
        }
    }
}
