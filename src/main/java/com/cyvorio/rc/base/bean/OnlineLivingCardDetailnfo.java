/*
 * Reads a card detail from the data object: type, image, title, comment and description. It also
 * builds a list of recommended teachers with the LivingTeacherInfo JSON constructor.
 * recommendTeacherList is created where it is declared and is only appended to, so a missing array
 * leaves it empty and a second parse adds the teachers again.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.base.bean.question.LivingTeacherInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingCardDetailnfo extends BaseObject implements Serializable {
    public int type; // 课程类型
    public String cardImg; // 卡片图片
    public String cardTitle; // 卡片标题
    public String comment; // 悄悄话
    public String desc; // 描述
    public List<LivingTeacherInfo> recommendTeacherList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        type = dataObject.optInt("type");
        cardImg = dataObject.optString("cardImg");
        cardTitle = dataObject.optString("cardTitle");
        comment = dataObject.optString("comment");
        desc = dataObject.optString("desc");

        JSONArray array = dataObject.optJSONArray("recommendTeacherList");
        if( array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is passed on as optJSONObject returns it, so an element that is not
                // a JSON object reaches the LivingTeacherInfo constructor as null.
                JSONObject object = array.optJSONObject(i);
                LivingTeacherInfo info = new LivingTeacherInfo(object);
                recommendTeacherList.add(info);
            }
        }
    }
}
