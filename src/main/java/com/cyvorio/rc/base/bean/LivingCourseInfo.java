/*
 * Reads the live-course page from the data object: the grade, two text flags, a list of courses
 * and a list of banners. parse turns each courseList element into a CourseItem and each bannerList
 * element into a BannerItem, appending both in server order.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivingCourseInfo extends BaseObject {
    public int grade;
    public List<CourseItem> courses = new ArrayList<CourseItem>();
    public List<BannerItem> banners = new ArrayList<BannerItem>();
    /**
     * Both start as empty strings; after parse they hold the server's text, or an empty string if
     * the key is absent.
     */
    public String flag = "";
    public String isAllBuy = "";

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        grade = data.optInt("grade");
        flag = data.optString("flag");
        isAllBuy = data.optString("isAllBuy");
        // Both has and the null check matter: has is true even when the key holds a non-array
        // value, optJSONArray then returns null, and the list is skipped.
        if(data.has("courseList")){
            JSONArray jsonArray = data.optJSONArray("courseList");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data1 = jsonArray.optJSONObject(i);
                    CourseItem courseItem = new CourseItem(data1);
                    this.courses.add(courseItem);
                }
            }
        }
        if(data.has("bannerList")){
            JSONArray jsonArray = data.optJSONArray("bannerList");
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    BannerItem bannerItem = new BannerItem(jsonObject1);
                    this.banners.add(bannerItem);
                }
            }
        }
    }

    /**
     * A static nested class, so it can be built and serialized without an enclosing bean.
     */
    public static class BannerItem implements Serializable{
        public String bannerImg;
        public String webUrl;
        public int guideType;
        public String courseId;
        public String courseName;

        public BannerItem(JSONObject jsonObject){
            // optJSONObject gives null for a non-object array entry, and that still yields a
            // BannerItem, with null strings and guideType 0.
            if(jsonObject == null){
                return;
            }
            bannerImg = jsonObject.optString("bannerImg");
            webUrl = jsonObject.optString("webUrl");
            guideType = jsonObject.optInt("guideType");
            courseId = jsonObject.optString("courseId");
            courseName = jsonObject.optString("courseName");
        }
    }
}
