/*
 * Carries one row of a course list. The constructor builds it from a JSON object, and as a
 * SimpleRecycleView list item it can be shown in that list. viewType picks the row kind and is not
 * set from JSON.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.widgets.SimpleRecycleView;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseItem extends SimpleRecycleView.BaseListItem implements Serializable {

    /** The row kind in the course list: 0 a course, 1 the "finished courses" title row. */
    public int viewType;
    public int courseId;    //课程ID
    public String courseName;    //课程名称
    public int courseType;  //课程类型
    public int couponType;
    public String className;    //课程名
    /**
     * Star counts are kept as the strings that were sent, not as numbers.
     */
    public String gainStars; //我得星星数
    public String allStars; //全部星星数
    public int status;  //上课状态
    public String nextClassTime;    //下节课上课时间
    public String price;    //价格
    public String desc;
    public String joinNum;  //参与人数
    public String classId;
    public String listImg; //普通图片
    public String classStartTime;       //课程开课时间
    public String classEndTime;         //结课时间
    public String bigListImg;           //大呈现图片
    public int guideType;               //加载引导页类型
    public String webUrl;
    public String chapter;
    /**
     * viewType is never read from JSON, so it stays 0 unless a caller sets it, for example to 1
     * for the title row.
     */
    public CourseItem(JSONObject object) {
        // A null object leaves every field at its default: null strings, zero numbers and viewType
        // 0.
        if(object != null) {
            this.courseId = object.optInt("courseId");
            this.courseName = object.optString("courseName");
            this.courseType = object.optInt("courseType");
            this.couponType = object.optInt("couponType");
            this.className = object.optString("className");
            this.gainStars = object.optString("gainStars");
            this.allStars = object.optString("allStars");
            this.status = object.optInt("status");
            this.nextClassTime = object.optString("nextClassTime");
            this.price = object.optString("price");
            this.desc = object.optString("desc");
            this.joinNum = object.optString("joinNum");
            // classId is read as a string while courseId is an int; a missing classId gives an
            // empty string.
            this.classId = object.optString("classId");
            this.listImg = object.optString("listImg");
            this.classStartTime = object.optString("classStartTime");
            this.classEndTime = object.optString("classEndTime");
            this.bigListImg = object.optString("bigListImg");
            this.guideType = object.optInt("guideType");
            this.webUrl = object.optString("webUrl");
            this.chapter = object.optString("chapter");
        }
    }
}
