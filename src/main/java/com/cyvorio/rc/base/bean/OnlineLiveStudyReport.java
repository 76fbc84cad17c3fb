/*
 * Reads a study report from the data object. When noStudyInfo is 1, only that flag is set, and the
 * score, comment, prize, rank, stars and image list keep their earlier values. Any other value, 0
 * included, fills the full report.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLiveStudyReport extends BaseObject implements Serializable {
    public String score; // 综合评分
    public String recommend; // 点评内容
    public int prize; // 获赠英雄
    public String rank; // 学力排名
    public List<String> studyImgs = new ArrayList<>();

    public int stars; // 获得的星星数目
    public int noStudyInfo; // 是否有学力分析

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject object = jsonObject.optJSONObject("data");
        noStudyInfo = object.optInt("noStudyInfo");
        if (noStudyInfo != 1) {
            score = object.optString("score");
            recommend = object.optString("recommend");
            prize = object.optInt("prize");
            rank = object.optString("rank");
            stars = object.optInt("stars");

            // studyImgs is replaced rather than appended to, so a new parse drops earlier images.
            // Each studyImg entry is taken with optString, so non-string entries arrive as their
            // text form.
            studyImgs = new ArrayList<>();
            JSONArray array = object.optJSONArray("studyImg");
            for (int i = 0; i < array.length(); i ++) {
                String img = array.optString(i);
                studyImgs.add(img);
            }
        }
    }
}
