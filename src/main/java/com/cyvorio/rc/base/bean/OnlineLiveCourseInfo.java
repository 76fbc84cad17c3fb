/*
 * Parses a response whose data is an array of live course summaries into liveCourseList. For each
 * element it copies the fields and, when present, turns its prize array into LiveCoursePrizeInfo
 * objects. Ids, times, prices and counts are all kept as the strings the server sends;
 * remainderTime is the only int. liveCourseList and each prizeList stay null when their arrays are
 * missing or empty, so callers must check for null at both levels.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLiveCourseInfo extends BaseObject implements Serializable {

    public List<LiveCourseInfo> liveCourseList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (null == jsonObject) {
            return;
        }
        JSONArray courseArray = jsonObject.optJSONArray("data");
        // For example, data [] or a missing data key leaves liveCourseList null, not empty.
        if (courseArray != null && courseArray.length() > 0) {
            liveCourseList = new ArrayList<>();
            for (int i = 0; i < courseArray.length(); i++) {
                JSONObject courseJson = courseArray.optJSONObject(i);
                LiveCourseInfo info = new LiveCourseInfo();
                info.classId = courseJson.optString("classId");
                info.courseId = courseJson.optString("courseId");
                info.courseName = courseJson.optString("courseName");
                info.status = courseJson.optString("status");
                info.beginTime = courseJson.optString("beginTime");
                info.endTime = courseJson.optString("endTime");
                info.remainderTime = courseJson.optInt("remainderTime");
                info.remainderNum = courseJson.optString("remainderNum");
                info.joinNum = courseJson.optString("joinNum");
                info.originPrice = courseJson.optString("originPrice");
                info.discountPrice = courseJson.optString("discountPrice");
                info.subTitle = courseJson.optString("subTitle");
                info.tagUrl = courseJson.optString("tagUrl");
                info.classNum = courseJson.optString("classNum");
                info.courseLogo = courseJson.optString("courseLogo");

                JSONArray prizeArray = courseJson.optJSONArray("prize");
                if (prizeArray != null && prizeArray.length() > 0) {
                    List<LiveCoursePrizeInfo> prizeList = new ArrayList<>();
                    for (int j = 0; j < prizeArray.length(); j++) {
                        JSONObject prizeJson = prizeArray.optJSONObject(j);
                        // The constructor reads prizeJson without a null check, so each prize
                        // element is expected to be a JSON object.
                        prizeList.add(new LiveCoursePrizeInfo(prizeJson));
                    }
                    info.prizeList = prizeList;
                }
                liveCourseList.add(info);
            }
        }
    }

    public static class LiveCourseInfo implements Serializable {
        public String classId; //  直播课id
        public String courseId;
        public String courseName;
        public String status;
        public String beginTime;
        public String endTime;
        public String originPrice;
        public String discountPrice;

        public int remainderTime; // 开课倒计时
        public List<LiveCoursePrizeInfo> prizeList; // 奖励列表
        public String remainderNum; // 剩余人数
        public String joinNum; // 参与人数
        public String tagUrl; // 标签url
        public String courseLogo; // 封面url
        public String classNum; // 第几讲
        public String subTitle; // 标题的补充

        /**
         * Prints classId under the label id and courseName under name, and leaves out tagUrl,
         * courseLogo, classNum and subTitle. The prize list prints through
         * LiveCoursePrizeInfo.toString for each element.
         */
        @Override
        public String toString() {
            return "LiveCourseInfo{" +
                    "id='" + classId + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", name='" + courseName + '\'' +
                    ", status='" + status + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", originPrice='" + originPrice + '\'' +
                    ", discountPrice='" + discountPrice + '\'' +
                    ", remainderTime='" + remainderTime + '\'' +
                    ", prize='" + prizeList + '\'' +
                    ", remainderNum='" + remainderNum + '\'' +
                    ", joinNum='" + joinNum + '\'' +
                    '}';
        }
    }

    public static class LiveCoursePrizeInfo implements Serializable {
        public String prizeName;
        public String prizeType; // 奖励类型
        public String abilityId; // 英雄id
        public String abilityImage; // 英雄形象
        public String prizeValue;

        /**
         * Every field, abilityId and prizeValue included, is read as a string, so a numeric value
         * such as 5 arrives as its text.
         */
        public LiveCoursePrizeInfo(JSONObject json) {
            prizeName = json.optString("prizeName");
            prizeType = json.optString("prizeType");
            abilityId = json.optString("abilityId");
            abilityImage = json.optString("abilityImage");
            prizeValue = json.optString("prizeValue");
        }

        @Override
        public String toString() {
            return "LiveCoursePrizeInfo{" +
                    "prizeName='" + prizeName + '\'' +
                    ", prizeType='" + prizeType + '\'' +
                    ", abilityId='" + abilityId + '\'' +
                    ", abilityImage='" + abilityImage + '\'' +
                    ", prizeValue='" + prizeValue + '\'' +
                    '}';
        }
    }
}
