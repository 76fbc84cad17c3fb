/*
 * Turns a course detail response into display data. It reads from "data", or from the nested
 * "productInfo" object when that key exists, and copies ids, audio links, name, price and counts
 * into fields. Each optional list (head images, services, class schedule, teachers, description
 * images) and the share block is built only when its key is present, so an absent key leaves the
 * matching field null rather than empty. The inner classes are plain holders filled here, and
 * hasPreLesson is set as a side effect of reading the schedule.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLivingCourseDetailInfo extends BaseObject implements Serializable {
    public String courseName; //课程名
    public String joinNum; //认知同学数
    public String courseDate; //课程时间文字
    public List<String> joinHeadImg; //认知同学列表
    public String buyNum;
    public String price; //现价
    public String courseDescImg; //课程详情图片
    public List<Image> courseDescImgList; //课程详情图片列表
    public List<LivingServiceInfo> serviceList; //服务列表
    public List<LivingCourseInfo> classTimeList; //课程安排列表
    public List<LivingTeacherInfo> livingTeacherInfos; //老师列表
    public boolean hasPreLesson = false; //是否有预习课
    public String bgMusicMp3;
    public String teacherVoiceMp3;//老师语音
    public boolean isHotCourse;
    public Share share;
    public String classId;
    public String courseId;
    public String productId;

    public boolean hasBuy;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // When "productInfo" is present, its object replaces "data" as the source for every
        // following field, so keys sitting directly in "data" are then ignored.
        if(dataObj.has("productInfo")){
            dataObj = dataObj.optJSONObject("productInfo");
        }
        if (dataObj == null)
            return;
        classId = dataObj.optString("classId");
        courseId = dataObj.optString("courseId");
        productId = dataObj.optString("productId");
        bgMusicMp3 = dataObj.optString("bgMusic");
        teacherVoiceMp3 = dataObj.optString("teacherVoice");

        courseName = dataObj.optString("courseName");
        joinNum = dataObj.optString("joinNum");
        courseDescImg = dataObj.optString("courseDescImg");
        price = dataObj.optString("price");
        courseDate = dataObj.optString("courseDate");
        buyNum = dataObj.optString("buyNum");
        // hasBuy reads "isBuy" and isHotCourse reads "sellOut"; each is true only for the number
        // 1, and any other value or a missing key gives false.
        hasBuy = dataObj.optInt("isBuy") == 1;
        isHotCourse = dataObj.optInt("sellOut") == 1;

        // The list is created only when the key exists; without it joinHeadImg stays null, so
        // readers must check for null as well as for an empty list.
        if (dataObj.has("joinHeadImg")) {
            joinHeadImg = new ArrayList<>();
            JSONArray jsonArray = dataObj.optJSONArray("joinHeadImg");
            for (int i = 0; i < jsonArray.length(); i++) {
                joinHeadImg.add(jsonArray.optString(i));
            }
        }

        if (dataObj.has("service")) {
            serviceList = new ArrayList<>();
            JSONArray jsonArray = dataObj.optJSONArray("service");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                LivingServiceInfo livingServiceInfo = new LivingServiceInfo();
                livingServiceInfo.desc = object.optString("desc");
                livingServiceInfo.iconUrl = object.optString("icon");
                livingServiceInfo.name = object.optString("name");
                serviceList.add(livingServiceInfo);
            }
        }

        if (dataObj.has("classList")) {
            classTimeList = new ArrayList<>();
            JSONArray classArr = dataObj.optJSONArray("classList");
            for (int i = 0; i < classArr.length(); i++) {
                JSONObject object = classArr.optJSONObject(i);
                LivingCourseInfo courseInfo = new LivingCourseInfo();
                courseInfo.time = object.optString("name");
                courseInfo.status = object.optInt("status");
                courseInfo.desc = object.optString("courseDuration");
                // One schedule entry with status 1 is enough to mark the whole course as having a
                // preview lesson; later entries never reset the flag.
                if (courseInfo.status == 1) {
                    hasPreLesson = true;
                }
                JSONArray jsonArray = object.optJSONArray("mods");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first "mods" element is used, wrapped in full-width brackets: for
                    // ["Fractions", "Decimals"] the title is 【Fractions】. If "mods" is absent or
                    // empty, the title stays null.
                    courseInfo.title = "【" + jsonArray.optString(0) + "】";
                }
                classTimeList.add(courseInfo);
            }
        }

        if (dataObj.has("teacherList")) {
            livingTeacherInfos = new ArrayList<>();
            JSONArray teacherArr = dataObj.optJSONArray("teacherList");
            for (int i = 0; i < teacherArr.length(); i++) {
                JSONObject object = teacherArr.optJSONObject(i);
                LivingTeacherInfo teacherInfo = new LivingTeacherInfo();
                teacherInfo.teacherId = object.optString("teacherId");
                teacherInfo.teacherName = object.optString("teacherName");
                // hasRenew is true only when "isRenew" is 1.
                teacherInfo.hasRenew = object.optInt("isRenew") == 1;
                teacherInfo.headImg = object.optString("headImg");
                // tips stays null for a teacher without a "tips" key.
                if (object.has("tips")) {
                    JSONArray jsonArray = object.optJSONArray("tips");
                    teacherInfo.tips = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        teacherInfo.tips.add(jsonArray.optString(j));
                    }
                }
                teacherInfo.desc = object.optString("desc");
                livingTeacherInfos.add(teacherInfo);
            }
        }

        if (dataObj.has("courseDescImgList")) {
            courseDescImgList = new ArrayList<>();
            JSONArray jsonArray = dataObj.optJSONArray("courseDescImgList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                courseDescImgList.add(new Image(object));
            }
        }

        if (dataObj.has("share")) {
            // share stays null when the response has no "share" key.
            share = new Share(dataObj.optJSONObject("share"));
        }
    }

    /**
     * Holds one entry of the "service" array, with iconUrl taken from the "icon" key; it is filled
     * field by field in parse.
     */
    public class LivingServiceInfo implements Serializable {
        public String desc;
        public String iconUrl;
        public String name;
    }

    /**
     * Holds one schedule entry: time from "name", desc from "courseDuration", status as sent, and
     * title as the bracketed first "mods" item.
     */
    public class LivingCourseInfo implements Serializable {
        public String time;
        public int status;
        public String desc;
        public String title;
    }

    public class LivingTeacherInfo implements Serializable {
        public String teacherId;
        public String teacherName;
        public String headImg;
        public List<String> tips;
        public String desc;
        public boolean hasRenew;
    }

    public class Image implements Serializable{
        public String url;
        public int width;
        public int height;

        /**
         * Reads url, width and height; the defaults of 750 wide by 1334 high apply when width or
         * height is missing or is not a number.
         */
        public Image(JSONObject jsonObject) {
            this.url = jsonObject.optString("url");
            this.width = jsonObject.optInt("width", 750);
            this.height = jsonObject.optInt("height", 1334);
        }
    }


    public class Share implements Serializable {
        public String title;
        public String content;
        public String img;
        public String url;
        public boolean isShow;

        public Share(JSONObject jsonObject) {
            this.title = jsonObject.optString("title");
            this.content = jsonObject.optString("content");
            this.img = jsonObject.optString("img");
            this.url = jsonObject.optString("url");
            // isShow is true only for the number 1.
            this.isShow = jsonObject.optInt("isShow") == 1;
        }
    }
}
