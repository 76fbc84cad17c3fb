/*
 * Parses a floating-player course response from its "data" object into a gray flag, a UserInfo
 * (bought and listening flags) and a CourseInfo. The CourseInfo carries product and course details
 * plus a list of Section entries built from "sectionList". The nested constructors take their JSON
 * objects directly, and so does parse with "data", without null checks, so a response missing any
 * of the three objects fails with NullPointerException.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讲故事课程信息
 */
public class OnlineFloatingPlayerCourseInfo extends BaseObject implements Serializable {

    /**
     * 判断是否需要黑白化
     */
    public int grayStatus;

    /**
     * 用户相关信息
     */
    public UserInfo userInfo;

    public CourseInfo courseInfo;

    @Override
    public void parse(JSONObject jsonObj) {
        super.parse(jsonObj);
        // "data", "userInfo" and "courseInfo" must all be present, because each is dereferenced
        // without a null check.
        JSONObject jsonData = jsonObj.optJSONObject("data");
        grayStatus = jsonData.optInt("grayStatus");
        userInfo = new UserInfo(jsonData.optJSONObject("userInfo"));
        courseInfo = new CourseInfo(jsonData.optJSONObject("courseInfo"));

    }

    public static class UserInfo implements Serializable {
        /**
         * 是否购买过该课程
         */
        public boolean isBought;
        /**
         * 是否正在听课
         */
        public boolean isListening;

        public UserInfo(JSONObject userInfo) {
            // The two flags use different encodings. "isBuy" is an int where only 1 means true,
            // while "isListen" is a JSON boolean read by optBoolean, which gives false when it is
            // missing.
            isBought = userInfo.optInt("isBuy") == 1;
            isListening = userInfo.optBoolean("isListen");
        }
    }

    public static class CourseInfo implements Serializable {
        /**
         * 产品ID
         */
        public String productId;
        /**
         * 产品标题
         */
        public String productTitle;
        /**
         * 商品描述
         */
        public String productDesc;
        /**
         * 商品价格
         */
        public String price;
        /**
         * 系列课程是都全部更新
         */
        public boolean isFinished;
        /**
         * 总共剧集
         */
        public int totalNum;
        /**
         * 已更新数目
         */
        public int updateNum;
        /**
         * 名称
         */
        public String courseName;
        /**
         * 课程id
         */
        public String courseId;

        public String courseCoverImage;

        /**
         * 课程列表
         */
        public List<Section> sections = new ArrayList<>();

        public CourseInfo(JSONObject courseInfo) {
            productId = courseInfo.optString("productId");
            productTitle = courseInfo.optString("productTitle");
            productDesc = courseInfo.optString("productDesc");
            price = courseInfo.optString("price");
            // Only 1 counts as finished; 0, a missing key or any other number leaves it false.
            isFinished = courseInfo.optInt("isFinish") == 1;
            totalNum = courseInfo.optInt("totalNum");
            updateNum = courseInfo.optInt("updateNum");
            courseName = courseInfo.optString("courseName");
            courseId = courseInfo.optString("courseId");
            courseCoverImage = courseInfo.optString("courseCoverImage");
            // courseCoverImage is assigned on the line above, before this loop, because each
            // Section is given the course cover.
            JSONArray sectionArray = courseInfo.optJSONArray("sectionList");
            if (sectionArray != null){
                for (int i = 0; i < sectionArray.length(); i++){
                    // A non-object element yields null, and that null is passed to the Section
                    // constructor as is.
                    JSONObject sectionObj = sectionArray.optJSONObject(i);
                    Section section = new Section(sectionObj, this.courseCoverImage);
                    sections.add(section);
                }
            }
        }
    }
}
