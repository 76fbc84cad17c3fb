/*
 * Holds the detail of one live course, read from the data object of a response. It has scalar
 * fields for schedule, status and presentation, one teacher block, one payment block, and four
 * lists: prizes, teachers, lessons and course services. Each nested type's JSONObject constructor
 * returns early on null, so a missing block gives an object with default fields rather than a null
 * reference. Integer flags become booleans by comparing with 1, so 0, a missing key or any other
 * value reads as false. When data is absent, parse returns at once and every field keeps its
 * previous value.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLiveCourseDetailInfo extends BaseObject implements Serializable {
    public int courseId;
    public int classId;
    public String courseName; // 名称
    public String desc; // 简介
    public String content; // 简介
    public String serviceExplain; // 课程服务说明
    public String classValue;
    public int status;
    public boolean closed; // 直播是否已经结束
    public String previewUrl;

    public String replayUrl;
    public int beginTime; // 开始时间，时间戳
    public int endTime; // 结束时间，时间戳
    public String classTime; // 上课时间
    public String classStory; // 剧情简介
    public String grade; // 所属年级
    public String storyImg;
    public String parentClassValue;
    public String duration;

    public String initPassword; // 初次访问直播间密码
    public boolean isStudied; // 是否学习
    public int initBuyNum; // 总人数
    public int remainderBuyNum; // 剩余人数
    public int gainStatus; // 课堂领奖状态
    public int classStatus; // 课节观看状态

    public int gainNum;
    public int haveGainedNum;
    public int classCode;
    public String courseLogo; // 当前课程封面
    public String subTitle;

    public boolean isBuy;
    public String rewardBackground;
    public String descBackground;
    public String descColor;
    public String courseServiceTitle; // 课程服务标题

    /**
     * Comes from the classTeacher object; teacherList is filled separately from the teacher array.
     */
    public TeacherInfo teacherInfo; // 老师信息
    public PaymentInfo paymentInfo; // 支付信息
    public List<PrizeInfo> prizeList; // 奖励信息
    public List<TeacherInfo> teacherList; // 老师信息列表
    public List<ClassInfo> classList; // 课节信息列表
    public List<CourseServiceInfo> courseServices; // 课程服务

    public int type;
    public boolean hasStudyInfo; // 是否有学情分析
    /**
     * Starts true, and parse also treats a missing key as 1, so experience viewing stays allowed
     * unless the server sends some other value.
     */
    public boolean canBuyExperience = true; // 可否观看体验课

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject json = jsonObject.optJSONObject("data");
        if (json == null) {
            return;
        }
        courseId = json.optInt("courseId");
        classId = json.optInt("classId");
        courseName = json.optString("courseName");
        desc = json.optString("desc");
        content = json.optString("content");
        serviceExplain = json.optString("serviceExplain");
        classValue = json.optString("classValue");
        status = json.optInt("status");
        closed = json.optInt("closed") == 1;
        previewUrl = json.optString("previewUrl");

        replayUrl = json.optString("replayUrl");
        beginTime = json.optInt("beginTime");
        endTime = json.optInt("endTime");
        classTime = json.optString("classTime");
        classStory = json.optString("classStory");

        gainStatus = json.optInt("gainStatus");
        classStatus = json.optInt("classStatus");
        isStudied = json.optInt("isStudied") == 1;
        initBuyNum = json.optInt("initBuyNum");
        remainderBuyNum = json.optInt("remainderBuyNum");

        isBuy = json.optInt("isBuy") == 1;
        rewardBackground = json.optString("rewardBackground");
        descBackground = json.optString("descBackground");
        descColor = json.optString("descColor");
        initPassword = json.optString("initPassword");

        // Both objects are built even when classTeacher or payment is absent. The constructors
        // then leave their fields at null, 0 or 0.0, so teacherInfo and paymentInfo are never null
        // once parse gets this far.
        teacherInfo = new TeacherInfo(json.optJSONObject("classTeacher"));
        paymentInfo = new PaymentInfo(json.optJSONObject("payment"));
        canBuyExperience = json.optInt("canBuyExperience", 1) == 1; // 默认可以看

        // Each of the four lists is replaced by a new one on every parse, so a missing array gives
        // an empty list rather than null. The null check skips any element that is not a JSON
        // object.
        prizeList = new ArrayList<>();
        JSONArray prizeArray = json.optJSONArray("prize");
        if (prizeArray != null && prizeArray.length() > 0) {
            for (int index = 0; index < prizeArray.length(); index++) {
                JSONObject data = prizeArray.optJSONObject(index);
                if (null != data) {
                    PrizeInfo info = new PrizeInfo(data);
                    prizeList.add(info);
                }
            }
        }

        teacherList = new ArrayList<>();
        JSONArray teacherArray = json.optJSONArray("teacher");
        if (teacherArray != null && teacherArray.length() > 0) {
            for (int index = 0; index < teacherArray.length(); index++) {
                JSONObject data = teacherArray.optJSONObject(index);
                if (null != data) {
                    TeacherInfo info = new TeacherInfo(data);
                    teacherList.add(info);
                }
            }
        }

        classList = new ArrayList<>();
        JSONArray classArray = json.optJSONArray("classList");
        if (classArray != null && classArray.length() > 0) {
            for (int index = 0; index < classArray.length(); index++) {
                JSONObject data = classArray.optJSONObject(index);
                if (null != data) {
                    ClassInfo info = new ClassInfo(data);
                    classList.add(info);
                }
            }
        }

        courseServices = new ArrayList<>();
        JSONArray servicesArray = json.optJSONArray("courseService");
        if (servicesArray != null && servicesArray.length() > 0) {
            for (int index = 0; index < servicesArray.length(); index++) {
                JSONObject data = servicesArray.optJSONObject(index);
                if (null != data) {
                    CourseServiceInfo info = new CourseServiceInfo(data);
                    courseServices.add(info);
                }
            }
        }

        gainNum = json.optInt("gainNum");
        haveGainedNum = json.optInt("haveGainedNum");
        classCode = json.optInt("classCode");

        courseLogo = json.optString("courseLogo");
        subTitle = json.optString("subTitle");

        grade = json.optString("grade");
        storyImg =json.optString("storyImg");

        type = json.optInt("type");
        parentClassValue = json.optString("parentClassValue");
        // The JSON key is studyInfo, not hasStudyInfo.
        hasStudyInfo = json.optInt("studyInfo") == 1;
        duration = json.optString("duration");
        courseServiceTitle = json.optString("courseServiceTitle");
    }

    /**
     * 老师信息
     */
    public static class TeacherInfo implements Serializable {
        public int teacherId;
        public String teacherName; // 老师名称
        public String teacherHeadImg; // 老师头像
        public String teacherImg; // 人物图片
        public String teacherAudio; // 音频
        public String teacherDesc; // 老师描述
        public String teacherTag; // 老师标签
        public String addTime;

        /**
         * A null json returns before any assignment, leaving ints at 0 and strings at null. A
         * present object with missing keys instead gives empty strings.
         */
        public TeacherInfo(JSONObject json) {
            if(null == json) {
                return;
            }
            teacherId = json.optInt("teacherId");
            teacherName = json.optString("teacherName");
            teacherHeadImg = json.optString("teacherHeadImg");
            teacherImg = json.optString("teacherImg");
            teacherAudio = json.optString("teacherAudio");
            teacherDesc = json.optString("teacherDesc");
            teacherTag = json.optString("teacherTag");
            addTime = json.optString("addTime");
        }
    }

    /**
     * 购买信息
     */
    public static class PaymentInfo implements Serializable {
        public String productId;
        public String title; // 标题
        public String subTitle; // 副标题
        public String productDesc; // 描述
        /**
         * Read with optDouble, so a missing price is NaN rather than 0; check Double.isNaN before
         * showing or adding it.
         */
        public double originPrice; // 原价
        public double discountPrice; // 优惠后价格

        public PaymentInfo(JSONObject json) {
            if(null == json) {
                return;
            }
            productId = json.optString("productId");
            title = json.optString("title");
            subTitle = json.optString("subTitle");
            productDesc = json.optString("productDesc");
            originPrice = json.optDouble("originPrice");
            discountPrice = json.optDouble("discountPrice");
        }

    }

    /**
     * 课程奖励信息
     */
    public static class PrizeInfo extends BaseObject implements Serializable {
        public String prizeType; // 奖励类型
        public String prizeName; // 奖励名称
        public int prizeValue; // 奖励值
        public int abilityId; // 英雄id
        public int total;
        public int current;
        public int level; // 等级
        public int levelTotal; // 等级总数
        public String type;
        public String abilityImage; // 英雄图标

        /**
         * The no-argument constructor is for code that fills a PrizeInfo directly.
         */
        public PrizeInfo() {

        }

        /**
         * This constructor never calls BaseObject.parse, so only the fields listed below are set
         * from json.
         */
        public PrizeInfo(JSONObject json) {
            if(null == json) {
                return;
            }
            prizeType = json.optString("prizeType");
            prizeName = json.optString("prizeName");
            prizeValue = json.optInt("prizeValue");
            abilityId = json.optInt("abilityId");
            total = json.optInt("total");
            current = json.optInt("current");
            level = json.optInt("level");
            levelTotal = json.optInt("levelTotal");
            type = json.optString("type");
            abilityImage = json.optString("abilityImage");
        }
    }

    /**
     * 课节信息
     */
    public static class ClassInfo implements Serializable {
        public int classId;
        public String className; // 第n课名称
        public int beginTime; // 开课时间 时间戳
        public int endTime;
        public String classTime; // 上课时间
        public int gainStatus; // 领取状态
        public String replayUrl; // 回顾地址
        public boolean isCurrentClass; // 是否是当前课
        public int classProgress; // 上课进度
        public boolean isStudied; // 是否已经听过
        public boolean studyInfo; // 是否有学情分析

        /**
         * isCurrentClass, isStudied and studyInfo are true only for the value 1; for example,
         * isCurrentClass 2 reads as false.
         */
        public ClassInfo(JSONObject json) {
            if(null == json) {
                return;
            }
            classId = json.optInt("classId");
            className = json.optString("className");
            beginTime = json.optInt("beginTime");
            endTime = json.optInt("endTime");
            classTime = json.optString("classTime");
            gainStatus = json.optInt("gainStatus");
            replayUrl = json.optString("replayUrl");
            isCurrentClass = (json.optInt("isCurrentClass") == 1);
            classProgress = json.optInt("classProgress");
            isStudied = json.optInt("isStudied") == 1;
            studyInfo = json.optInt("studyInfo") == 1;
        }
    }

    /**
     * 直播课服务信息
     */
    public static class CourseServiceInfo implements Serializable {
        public String title; // 标题
        public String desc; // 描述信息

        /**
         * A null json leaves title and desc null, while missing keys in a present object give
         * empty strings.
         */
        public CourseServiceInfo(JSONObject json) {
            if (null == json) {
                return;
            }
            title = json.optString("title");
            desc = json.optString("desc");
        }
    }
}
