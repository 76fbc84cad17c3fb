/*
 * Holds a score and a list of award rows. No parse exists here, so each row is built from its JSON
 * object or filled by hand.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//微课表现
public class PerformanceBean implements Serializable {
    // 分数
    public int score;
    public List<ClassAwardData> awardList = new ArrayList<>();

    public static class ClassAwardData implements Serializable {
        // 第几星
        public int star;
        // 描述
        public String text;
        //获得学习币
        public int coin;
        //获得积分
        public int integral;

        /**
         * Reads "txt" into text. It needs a non-null object, since jo is used directly; missing
         * keys give 0 or "".
         */
        public ClassAwardData(JSONObject jo) {
            this.star = jo.optInt("star");
            this.text = jo.optString("txt");
            this.coin = jo.optInt("coin");
            this.integral = jo.optInt("integral");
        }

        /**
         * Leaves star, coin and integral at 0 and text null, for callers that fill the fields
         * themselves.
         */
        public ClassAwardData() {
        }
    }
}
