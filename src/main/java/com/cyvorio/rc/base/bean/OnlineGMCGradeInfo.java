/*
 * Reads the list of all grades and a parse package URL from a response, building one GMCGradeItem
 * per array element. gradeList stays null when list is missing or not an array.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *  所有年级合集
 */

public class OnlineGMCGradeInfo extends BaseObject {

    public String parsePackageUrl;

    public List<GMCGradeItem> gradeList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        parsePackageUrl = jsonObject.optString("parse-package-url");
        JSONArray array = jsonObject.optJSONArray("list");
        if (array == null) {
            return;
        }
        // Non-object elements still add an item, because the constructor returns early and leaves
        // defaults: index 0, null strings and medalLevel -1.
        gradeList = new ArrayList<GMCGradeItem>();
        for (int i = 0; i < array.length(); i++) {
            GMCGradeItem item = new GMCGradeItem(array.optJSONObject(i));
            gradeList.add(item);
        }
    }

    public static class GMCGradeItem implements Serializable {

        public int index;

        public String gradeId;

        public String name;

        public String gradeName;

        public String progress;

        public String stars;

        public int medalLevel = -1; // 勋章等级

        public GMCGradeItem(JSONObject json) {
            if (json == null) {
                return ;
            }
            this.index = json.optInt("index");
            this.gradeId = json.optString("gradeID");
            // gradeName and name are both read from the same name key, so they hold equal values.
            this.gradeName = json.optString("name");
            this.name = json.optString("name"); // 年级名称
            this.progress = json.optString("progress");
            this.stars = json.optString("stars"); // 星星数量
            // -1 marks a missing medal level, matching the field's initial value.
            this.medalLevel = json.optInt("medalLevel",-1);
        }
        public GMCGradeItem() {

        }
    }
}
