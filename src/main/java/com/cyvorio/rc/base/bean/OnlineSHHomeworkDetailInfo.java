/*
 * Parses the holiday homework home page: parse resets its three lists, then, if the response has a
 * "data" object, copies scalar settings and delegates nested objects and arrays to static nested
 * classes that each read their own JSON. InClass in turn builds its own list of SHHClass, giving a
 * two-level structure of subject, then class. The lists are non-null after every parse, while
 * liveCourse and outClass are only created when "data" exists. The nested types are holders filled
 * once in their constructors.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 暑假作业首页详情
 *
 */
public class OnlineSHHomeworkDetailInfo extends BaseObject implements Serializable {

    public int weekCoin;
    public String ruleUrl;
    public int grade;
    public String checkDate;
    public int rankStatus;
    public String rankUrl;
    /**
     * 三个学科任务状态
     * 0:未完成 1:完成 2：过期
     */
    public int taskStatus;
    public ArrayList<SHHCheck> checkList;
    public List<InClass> inClassList;
    public List<String> recommendGrades;
    public int gradeChangeNum; //切换的最大次数
    public HolidayLiveCourse liveCourse;
    public OutClass outClass; //语数英开关的

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Creating fresh lists on every call means a second parse replaces rather than appends. A
        // response without "data" still leaves empty lists rather than null.
        checkList = new ArrayList<SHHCheck>();
        inClassList = new ArrayList<InClass>();
        recommendGrades = new ArrayList<String>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            weekCoin=data.optInt("weekCoin");
            ruleUrl=data.optString("ruleUrl");
            grade=data.optInt("grade");
            checkDate=data.optString("checkDate");
            rankStatus=data.optInt("rankStatus");
            taskStatus = data.optInt("taskStatus");
            rankUrl = data.optString("rankUrl");
            gradeChangeNum = data.optInt("gradeChangeNum");
            // This is constructed even when "liveCourse" is absent. The constructor then receives
            // null, leaving items null and isShow false.
            liveCourse = new HolidayLiveCourse(data.optJSONObject("liveCourse"));

            JSONArray checks = data.optJSONArray("checkList");
            // Elements that are not objects come back null from optJSONObject and are skipped, so
            // checkList can be shorter than the JSON array. The same holds for inClass below.
            if (checks != null) {
                for (int i = 0; i < checks.length(); i++) {
                    JSONObject check = checks.optJSONObject(i);
                    if (check != null) {
                        checkList.add(new SHHCheck(check));
                    }
                }
            }

            JSONArray inClass = data.optJSONArray("inClass");
            if (inClass != null) {
                for (int i = 0; i < inClass.length(); i++) {
                    JSONObject oneClass = inClass.optJSONObject(i);
                    if (oneClass != null) {
                        inClassList.add(new InClass(oneClass));
                    }
                }
            }
            JSONArray recommendGradeList = data.optJSONArray("recommendGrades");
            if(recommendGradeList!=null){
                for(int i=0;i<recommendGradeList.length();i++){
                    // optString turns each element into text, so a numeric grade such as 3 is
                    // stored as "3".
                    recommendGrades.add(recommendGradeList.optString(i));
                }
            }
            // As with liveCourse, this is built with null when absent, which leaves all three
            // subject switches false.
            outClass = new OutClass(data.optJSONObject("outClass"));
        }
    }

    public static class SHHCheck implements Serializable {
        public int status; //0:未完成 1:完成
        public int coin;

        public SHHCheck() {

        }

        /**
         * status and coin default to 0 when missing, which per the field note reads as unfinished.
         */
        public SHHCheck(JSONObject check) {
            coin=check.optInt("coin");
            status=check.optInt("status");
        }
    }

    public static class InClass implements Serializable {

        public int subject;
        public int homeworkNum;
        public int classNum;
        public List<SHHClass> classList;

        /**
         * classList is always created, so an InClass without a "classList" key has an empty list
         * rather than null.
         */
        public InClass(JSONObject inClass) {
            subject = inClass.optInt("subject");
            homeworkNum = inClass.optInt("homeworkNum");
            classNum = inClass.optInt("classNum");
            classList = new ArrayList<SHHClass>();

            JSONArray clas = inClass.optJSONArray("classList");
            if (clas != null) {
                for (int i = 0; i < clas.length(); i++) {
                    JSONObject shhClass = clas.optJSONObject(i);
                    if (shhClass != null) {
                        classList.add(new SHHClass(shhClass));
                    }
                }
            }
        }
    }

    public static class SHHClass implements Serializable {
        public String className;
        public String teacherName;
        public String classId;
        public String classPhoto;
        public int homeworkNum;
        public int groupId;
        public boolean isSummerPlan;

        public SHHClass(JSONObject shhClass) {
            className=shhClass.optString("className");
            teacherName=shhClass.optString("teacherName");
            classId=shhClass.optString("classId");
            classPhoto=shhClass.optString("classPhoto");
            homeworkNum=shhClass.optInt("homeworkNum");
            groupId=shhClass.optInt("groupId");
            // Only the integer 1 marks a summer-plan class; any other value gives false.
            isSummerPlan = shhClass.optInt("isSummerPlan") == 1;
        }
    }

    public static class HolidayLiveCourse {
        public boolean isShow; // 是否展示直播课

        public String liveClassUrl;

        public List<HolidayLiveCourseItem> items; // tab列表

        /**
         * A null object leaves items null, unlike InClass, which always has a list. Tips that
         * aren't objects are skipped.
         */
        public HolidayLiveCourse(JSONObject jsonObject) {
            if (jsonObject != null) {
                items=new ArrayList<HolidayLiveCourseItem>();
                JSONArray jsonArray = jsonObject.optJSONArray("liveCourseToolTips");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
                        if (jsonObjectItem != null) {
                            items.add(new HolidayLiveCourseItem(jsonObjectItem));
                        }
                    }
                }
                isShow = jsonObject.optBoolean("isShow");
                liveClassUrl = jsonObject.optString("liveClassUrl");
            }

        }
    }

    /**
     * Holds one live-course tab, with missing keys giving 0, an empty title and false.
     */
    public static class HolidayLiveCourseItem {
        public int subject;// 学科
        public String title;// 标题
        public boolean isTeacherAssigned; //是否被老师布置

        public HolidayLiveCourseItem(JSONObject jsonObject) {
            subject = jsonObject.optInt("subject");
            title = jsonObject.optString("title");
            isTeacherAssigned = jsonObject.optBoolean("isTeacherAssigned");
        }
    }

    public static class OutClass {
        public boolean chinese;
        public boolean math;
        public boolean english;

        /**
         * Each subject switch is on only when its key holds exactly 1. For example,
         * {"chinese":1,"math":2} gives chinese true, math false and english false.
         */
        public OutClass(JSONObject jsonObject) {
            if (jsonObject != null) {
                chinese = jsonObject.optInt("chinese") == 1;
                math = jsonObject.optInt("math") == 1;
                english = jsonObject.optInt("english") == 1;
            }
        }
    }
}
