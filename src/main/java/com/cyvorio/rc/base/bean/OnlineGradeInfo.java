/*
 * Turns the online grade home-page response into one object holding counters, a grade list, top
 * banner ads and several course sections whose entries are all SelfStudyInfo. parse reads from the
 * nested "data" object when there is one and from the top level otherwise. It resets four static
 * flags, then reads the plain fields and builds the lists. Each SelfStudyInfo built along the way
 * sets one of those static flags by its index, so the flags are shared by all instances and
 * describe the most recent parse. If the response has no "savantList", buildSelfStudyList
 * assembles selfStudyList from the four section lists, so it has to run after they are built.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGradeInfo extends BaseObject implements Serializable {

    public int manualValue;// 体力值

    public int maxManualValue;// 玩体力上限

    /**
     * Starts at 1 until a response carries "recoveryManualValue"; after that, a later response
     * without the key keeps the earlier value instead of going back to 1.
     */
    public int recoveryManualValue = 1;// 体力恢复单位

    /**
     * Starts at 5 and follows the same rule: only a response that carries "recoveryInterval"
     * changes it.
     */
    public int recoveryInterval = 5;// 体力恢复时间

    public int gradeId;// 所选年级

    /**
     * Stored as the raw string; a missing key gives "" from optString.
     */
    public String gradeUpdate;// 升年级按钮 0可升 1灰态 2 不可显示

    /**
     * Replaced by a new list on every parse, and empty when the response has no "list" array.
     */
    public List<GradeInfo> grades;

    public GradeInfo currentGrade;  //已有学段 年级信息

    public int integral;    // 珠宝分数

    public int goldenCoins; // 金币

    public int decorationPieces;    // 装饰神器碎片

    public boolean hasSavantPlan;

    public boolean showMidterm; // 是否显示期中考试

    public boolean showAdventure; // 是否显示闯关王

    /**
     * Replaced by a new list on every parse, and empty when "picList" is absent.
     */
    public List<AdvInfo> advList; // 顶部广告

    /**
     * Filled straight from "savantList" when that array is present; otherwise buildSelfStudyList
     * fills it, but only while it is still null.
     */
    public List<SelfStudyInfo> selfStudyList; // 自主学习

    public TaskAndPrizeList taskAndPrizeList; // 任务和宝箱

    public ExerciseList exerciseList; // 拓展练习

    public LearningWorldList learningWorldList; // 沉浸式学习

    public SuperiorCourseList superiorCourseList; // 名师课堂

    public SuperScholarStarList superScholarStarList; // 超能学者训练营

    /**
     * Static and shared. parse clears this flag and the next three before building the lists.
     */
    public static boolean hasExerciseStudy = false; // 是否有 拓展练习 课程

    public static boolean hasLearningWorldStudy = false; // 是否有 沉浸式学习 课程

    public static boolean hasSuperScholarStudy = false; // 是否有 超能学者训练营 课程

    public static boolean hasSavantType3Study = false; // 是否有 聪明学者 课程

    /**
     * parse does not reset this one. It holds the last SelfStudyInfo with index 4 built by any
     * parse, in any list.
     */
    public static SelfStudyInfo exerciseStudyInfo; // 拓展练习课程信息

    @Override
    public void parse(JSONObject jsonObject) {
        // The base class gets the whole response before the code below may narrow to "data".
        super.parse(jsonObject);

        // {"data":{"integral":3}} and {"integral":3} both give integral 3; fields outside "data"
        // are ignored once "data" is present.
        if (jsonObject.optJSONObject("data") != null) {
            jsonObject = jsonObject.optJSONObject("data");
        }

        // Cleared before the lists below are built, because any SelfStudyInfo with a matching index
        // sets them back to true.
        hasSavantType3Study = false;
        hasExerciseStudy = false;
        hasLearningWorldStudy = false;
        hasSuperScholarStudy = false;

        // optInt gives 0 for a missing or non-numeric value, so these counters fall back to 0.
        manualValue = jsonObject.optInt("manualValue");
        maxManualValue = jsonObject.optInt("maxManualValue");
        // A missing key keeps the current field value.
        recoveryInterval = jsonObject.optInt("recoveryInterval", recoveryInterval);
        recoveryManualValue = jsonObject.optInt("recoveryManualValue", recoveryManualValue);

        integral = jsonObject.optInt("integral");
        goldenCoins = jsonObject.optInt("goldenCoins");
        decorationPieces = jsonObject.optInt("decorationPieces");

        gradeId = jsonObject.optInt("gradeID");
        gradeUpdate = jsonObject.optString("gradeUpdate");
        // Any nonzero number counts as true here, e.g. 2 gives true. The two flags below need
        // exactly 1.
        hasSavantPlan = jsonObject.optInt("hasSavantPlan") != 0;
        showMidterm = jsonObject.optInt("isShowMidterm") == 1;
        showAdventure = jsonObject.optInt("showAdventure") == 1;

        //已有学段、年级信息
        grades = new ArrayList<>();
        // Entries that are not JSON objects are skipped, so grades can be shorter than the array.
        JSONArray jsonGradeList = jsonObject.optJSONArray("list");
        if (jsonGradeList != null) {
            for (int i = 0; i < jsonGradeList.length(); i++) {
                JSONObject json = jsonGradeList.optJSONObject(i);
                if (json != null) {
                    GradeInfo info = new GradeInfo();
                    info.grade = json.optString("grade");
                    info.gradeName = json.optString("gradeName");
                    info.gameEra = json.optString("gameEra");
                    info.passSectionNum = json.optInt("passSectionNum");
                    info.totalSectionNum = json.optInt("totalSectionNum");
                    grades.add(info);
                }
            }
        }

        advList = new ArrayList<>();
        // Each entry becomes one AdvInfo, in array order.
        JSONArray advJsonArray = jsonObject.optJSONArray("picList");
        if (advJsonArray != null) {
            for (int i = 0; i < advJsonArray.length(); i++) {
                JSONObject json = advJsonArray.optJSONObject(i);
                AdvInfo info = new AdvInfo();
                info.pic = json.optString("pic");
                info.url = json.optString("url");
                info.title = json.optString("title");
                info.type = json.optInt("type");
                info.activityId = json.optString("activityId");

                // A url starting with "{" is read as embedded JSON. If its "source" is
                // "miniprogram", appId, userName and path are copied and type is forced to 3,
                // replacing the number from "type". For example,
                // {"source":"miniprogram","appId":"a","path":"p"} gives type 3 with path "p".
                if (!TextUtils.isEmpty(info.url) && info.url.startsWith("{")) {
                    try {
                        JSONObject object = new JSONObject(info.url);
                        info.source = object.optString("source");
                        if (TextUtils.equals(info.source, "miniprogram")) {
                            info.appId = object.optString("appId");
                            info.userName = object.optString("userName");
                            info.path = object.optString("path");
                            info.type = 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Added whether or not the embedded url JSON parsed.
                advList.add(info);
            }
        }

        JSONArray savantJsonArray = jsonObject.optJSONArray("savantList");
        if (savantJsonArray != null) {
            // Created only when "savantList" is present; each entry's constructor sets the static
            // flags by its index.
            selfStudyList = new ArrayList<>();
            for (int i = 0; i < savantJsonArray.length(); i++) {
                JSONObject json = savantJsonArray.optJSONObject(i);
                if (json != null) {
                    selfStudyList.add(new SelfStudyInfo(json));
                }
            }
        }

        // All five section objects are created even when their keys are missing; their inner lists
        // then stay null, which buildSelfStudyList checks. exerciseList takes an object, the other
        // four take arrays.
        taskAndPrizeList = new TaskAndPrizeList(jsonObject.optJSONArray("taskAndBox"));
        exerciseList = new ExerciseList(jsonObject.optJSONObject("synchroExerciseList"));
        learningWorldList = new LearningWorldList(jsonObject.optJSONArray("learningWorld"));
        superiorCourseList = new SuperiorCourseList(jsonObject.optJSONArray("superiorCourse"));
        superScholarStarList = new SuperScholarStarList(jsonObject.optJSONArray("superScholarStar"));

        // Comes last because it reads the four section lists built just above.
        buildSelfStudyList();
    }

    /**
     * Appends, in this order, the exercise, learning-world, superior-course and super-scholar
     * lists, and skips any that are null. Because it only runs while selfStudyList is null, a
     * "savantList" in the response takes precedence over these sections.
     */
    private void buildSelfStudyList() {
        if (selfStudyList == null) {
            selfStudyList = new ArrayList<>();

            if (exerciseList.exerciseStudyList != null) {
                selfStudyList.addAll(exerciseList.exerciseStudyList);
            }

            if (learningWorldList.learningWorlds != null) {
                selfStudyList.addAll(learningWorldList.learningWorlds);
            }

            if (superiorCourseList.superiorCourses != null) {
                selfStudyList.addAll(superiorCourseList.superiorCourses);
            }

            if (superScholarStarList.superScholarStars != null) {
                selfStudyList.addAll(superScholarStarList.superScholarStars);
            }
        }
    }

    /**
     * Static nested class, so it has no enclosing instance, but its constructor still writes the
     * outer class's static flags.
     */
    public static class SelfStudyInfo implements Serializable {

        public String url;

        public String group;

        public String name;

        public String tips;

        public String news;

        public String background;

        /**
         * Chooses which static flag the constructor sets: 3, 4, 5 and 7 each set one flag, and any
         * other index sets none.
         */
        public int index;

        public int studentNum;

        public int thawTime;

        public int imFresh;

        public int jiaocaiId;

        public String grade;

        public boolean isNew;

        public SelfStudyInfo(JSONObject obj) {
            // A null object leaves every field at its default and sets no flag, because the switch
            // below is never reached.
            if (obj == null) {
                return;
            }

            index = obj.optInt("index");

            group = obj.optString("group");
            name = obj.optString("name");
            tips = obj.optString("tips");
            news = obj.optString("news");
            background = obj.optString("background");

            studentNum = obj.optInt("studentNum");
            thawTime = obj.optInt("thawTime");
            imFresh = obj.optInt("imFresh");
            grade = obj.optString("grade");;
            jiaocaiId = obj.optInt("jiaocaiID");
            // True only for exactly 1.
            withCoins = obj.optInt("withCoins") == 1;
            arenaFlag = obj.optInt("isArena");

            url = obj.optString("url");

            // optString turns a numeric 1 into "1", so both 1 and "1" give true.
            isNew = TextUtils.equals(obj.optString("isNew"), "1");

            // Only index 4 also records the instance itself; a later index-4 entry replaces an
            // earlier one in exerciseStudyInfo.
            switch (index) {
                case 3:
                    hasSavantType3Study = true;
                    break;
                case 4:
                    hasExerciseStudy = true;
                    exerciseStudyInfo = this;
                    break;
                case 5:
                    hasLearningWorldStudy = true;
                    break;
                case 7:
                    hasSuperScholarStudy = true;
                    break;
            }
        }

        /**
         * Has no initializer, so declaring it after the constructor does not matter: the
         * constructor assigns it, true only for "withCoins" 1.
         */
        public boolean withCoins;

        public int arenaFlag;  // 是否为竞技课程 1=是，竞技课程独有课程去重游戏次数，正确率规则
    }

    /**
     * Inner (non-static) class, so it is constructed from parse with the enclosing
     * OnlineGradeInfo.
     */
    public class TaskAndPrizeList implements Serializable {

        public List<TaskAndPrize> taskAndPrizes;

        public TaskAndPrizeList(JSONArray jsonArray) {
            // A null or empty array leaves taskAndPrizes null rather than empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                taskAndPrizes = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object entry still gives a TaskAndPrize, with null fields, and it is
                    // kept in the list.
                    TaskAndPrize taskAndPrize = new TaskAndPrize(jsonArray.optJSONObject(i));
                    taskAndPrizes.add(taskAndPrize);
                }
            }
        }

    }

    public class TaskAndPrize implements Serializable {

        public String title; // 标题

        public String url; // 链接地址

        public String prizeType; // 奖励类型

        public boolean hasNew; // 是否有最新未读

        public TaskAndPrize(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = jsonObject.optString("title");
                url = jsonObject.optString("url");
                // Read from the JSON key "type".
                prizeType = jsonObject.optString("type");
                // Both 1 and "1" give true, since optString turns the number into text.
                hasNew = TextUtils.equals(jsonObject.optString("hasNew"), "1");
            }
        }

    }

    public class ExerciseList implements Serializable {

        public String exerciseName;

        public String exerciseDesc;

        public List<String> studentNames;

        public List<SelfStudyInfo> exerciseStudyList;

        /**
         * A null object leaves every field null.
         */
        public ExerciseList(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            JSONObject infoJSONObject = jsonObject.optJSONObject("info");
            // The "list" array below is read only inside this block, so without an "info" object
            // exerciseStudyList stays null even if "list" is present.
            if (infoJSONObject != null) {
                exerciseName = infoJSONObject.optString("name");

                exerciseDesc = infoJSONObject.optString("desc");

                JSONArray studentNameJSONArray = infoJSONObject.optJSONArray("studentList");
                if (studentNameJSONArray != null && studentNameJSONArray.length() > 0) {
                    studentNames = new ArrayList<>();
                    for (int i = 0; i < studentNameJSONArray.length(); i++) {
                        String name = studentNameJSONArray.optString(i);
                        // Empty names are dropped, so studentNames can be shorter than the array.
                        if (!TextUtils.isEmpty(name)) {
                            studentNames.add(name);
                        }
                    }
                }

                // Read from the outer exercise object, next to "info", not from inside it.
                JSONArray dataJSONArray = jsonObject.optJSONArray("list");
                if (dataJSONArray != null && dataJSONArray.length() > 0) {
                    exerciseStudyList = new ArrayList<>();
                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        JSONObject exerciseJSONObject = dataJSONArray.optJSONObject(i);
                        if (exerciseJSONObject != null) {
                            // Each entry sets the static flags by its index, e.g. index 4 sets
                            // hasExerciseStudy.
                            SelfStudyInfo selfStudyInfo = new SelfStudyInfo(exerciseJSONObject);
                            exerciseStudyList.add(selfStudyInfo);
                        }
                    }
                }
            }
        }

    }

    public class LearningWorldList implements Serializable {

        public List<SelfStudyInfo> learningWorlds;

        public LearningWorldList(JSONArray jsonArray) {
            // A null or empty array leaves learningWorlds null. A non-object entry still adds a
            // SelfStudyInfo with default fields, since that constructor returns early on null.
            if (jsonArray != null && jsonArray.length() > 0) {
                learningWorlds = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    SelfStudyInfo info = new SelfStudyInfo(json);
                    learningWorlds.add(info);
                }
            }
        }

    }

    public class SuperiorCourseList implements Serializable {

        public List<SelfStudyInfo> superiorCourses;

        public SuperiorCourseList(JSONArray jsonArray) {
            // A null or empty array leaves superiorCourses null; non-object entries become
            // SelfStudyInfo objects with default fields.
            if (jsonArray != null && jsonArray.length() > 0) {
                superiorCourses = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    SelfStudyInfo info = new SelfStudyInfo(json);
                    superiorCourses.add(info);
                }
            }
        }

    }

    public class SuperScholarStarList implements Serializable {

        public List<SelfStudyInfo> superScholarStars;

        public SuperScholarStarList(JSONArray jsonArray) {
            // A null or empty array leaves superScholarStars null; non-object entries become
            // SelfStudyInfo objects with default fields.
            if (jsonArray != null && jsonArray.length() > 0) {
                superScholarStars = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    SelfStudyInfo info = new SelfStudyInfo(json);
                    superScholarStars.add(info);
                }
            }
        }

    }

    public static class AdvInfo implements Serializable {

        public String pic;

        public String url;

        public int type = 0; // 0 顶部轮播 1跳转页 3小程序

        public String title;

        public String activityId;

        public String source;

        public String appId;

        public String userName;

        public String path;

    }

    /**
     * Two GradeInfo objects are equal when their grade strings match; gradeName, gameEra and the
     * section counts are ignored.
     */
    public static class GradeInfo implements Serializable {
        public String grade;    //年级值
        public String gradeName;    //年级名称
        public String gameEra;
        public int passSectionNum;
        public int totalSectionNum;

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            } if (o instanceof GradeInfo) {
                // Entries built by parse have a non-null grade, because optString returns "" for a
                // missing key.
                return ((GradeInfo) o).grade.equals(grade);
            }
            return false;
        }
    }

}
