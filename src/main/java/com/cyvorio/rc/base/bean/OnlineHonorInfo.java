/*
 * Turns a response whose data object holds a list array into honorList, with one HonorInfo per
 * array element built by the HonorInfo JSON constructor. parse only appends, so calling it twice
 * on the same instance doubles the entries. A missing data or list leaves honorList empty but
 * never null, because the list is created where it is declared.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHonorInfo extends BaseObject implements Serializable {

    public List<HonorInfo> honorList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // A missing or non-object data value is skipped quietly, and honorList keeps whatever it
        // already held.
        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null) {
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    HonorInfo info = new HonorInfo(json);
                    honorList.add(info);
                }
            }
        }
    }

    public static class HonorInfo {
        public String honorId;
        public String studentId; // 学生id
        public String headPhoto; // 头像
        public String userName; // 用户名称

        public String content; // 点赞内容
        public String imgIcon; // 点赞类型图标
        public String imgUrl; // 点赞内容图片
        public String animationUrl; // 动效资源
        public long addTime; // 点赞添加时间
        public long score; // 分数

        public String decorationName;
        public String decorationDesc;
        public String decorationCondition;
        public int decorationId;

        public int status;
        public int type;
        public int tabId;
        public String level;
        /**
         * The JSON constructor never reads this field, so it stays 0 unless a caller sets it.
         */
        public int source; // 打开来源，3：排行榜

        /**
         * The no-argument constructor leaves every field at its Java default (null or 0), for code
         * that fills an HonorInfo by hand.
         */
        public HonorInfo() {

        }

        /**
         * Each field comes from the key of the same name. A missing key gives an empty string or 0
         * from the opt methods, not null. json is used without a null check, so callers must pass
         * a non-null object.
         */
        public HonorInfo(JSONObject json) {
            this.honorId = json.optString("honorId");
            this.tabId = json.optInt("tabId");
            this.studentId = json.optString("studentId");
            this.headPhoto = json.optString("headPhoto");
            this.userName = json.optString("userName");
            this.content = json.optString("content");
            this.imgUrl = json.optString("imgUrl");
            this.decorationName = json.optString("decorationName");
            this.decorationDesc = json.optString("decorationDesc");
            this.decorationCondition = json.optString("decorationCondition");
            this.type = json.optInt("type");
            this.status = json.optInt("status");
            this.addTime = json.optLong("addTime");
            this.score = json.optLong("score");
            this.imgIcon = json.optString("imgIcon");
            this.animationUrl = json.optString("animationUrl");
            this.decorationId = json.optInt("decorationId");
            this.level = json.optString("level");
        }
    }
}
