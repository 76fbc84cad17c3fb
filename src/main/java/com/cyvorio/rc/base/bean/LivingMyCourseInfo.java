/*
 * Reads the user's own live courses into one flat list for display. New courses come first; if any
 * finished courses exist, a title item follows and then the finished courses. viewType tells the
 * two row kinds apart: 0 for a course, 1 for the title.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivingMyCourseInfo extends BaseObject {
    public int grade;
    public List<CourseItem> courses = new ArrayList<CourseItem>();
    public String flag = "";
    public String isAllBuy = "";

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        grade = data.optInt("grade");
        flag = data.optString("flag");
        isAllBuy = data.optString("isAllBuy");
        if(data.has("newCourseList")){
            JSONArray jsonArray = data.optJSONArray("newCourseList");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data1 = jsonArray.optJSONObject(i);
                    CourseItem courseItem = new CourseItem(data1);
                    // viewType is assigned here after construction, so parse decides each row's
                    // kind.
                    courseItem.viewType = 0;
                    this.courses.add(courseItem);
                }
            }
        }
        if(data.has("finishedCourseList")){
            JSONArray jsonArray = data.optJSONArray("finishedCourseList");
            if(jsonArray != null){
                // The title is added only for a non-empty finished list. For example, 2 new and 3
                // finished courses give 6 items with the title at index 2, while 2 new and 0
                // finished give just 2.
                if(jsonArray.length() > 0){
                    // 已完成课程前的分类标题项
                    CourseItem finishedTitle = new CourseItem(null);
                    finishedTitle.viewType = 1;
                    this.courses.add(finishedTitle);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data1 = jsonArray.optJSONObject(i);
                    CourseItem courseItem = new CourseItem(data1);
                    courseItem.viewType = 0;
                    this.courses.add(courseItem);
                }
            }
        }
    }
}
