/*
 * Turns a class ranking response into fields. parse reads the "data" object for the date, the
 * award record dates and names, the ranked student rows and a cover entry. Each row and the cover
 * become StudentInfoItem objects. A StudentInfoItem can also be built from an
 * OnlineRankInfo.RankUserInfo by copying a subset of its fields. Honor decorations are HonorObject
 * instances whose honorType marks them as frame (1), theme (2) or background (3), and each item
 * holds its own instances.
 */
package com.cyvorio.rc.commons.bean;

import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级排行榜数据
 */
public class OnlineClassRankInfo extends BaseObject implements Serializable {

    /**
     * All three lists start empty and parse only appends to them, so parsing twice into the same
     * instance doubles every entry.
     */
    public List<String> recordDates = new ArrayList<>();
    public List<String> recordDetails = new ArrayList<>();
    public List<StudentInfoItem> studentList = new ArrayList<>();
    public String date;
    /**
     * After parse this is never null, even when "coverInfo" is missing. In that case every field
     * keeps its default, and honor stays null as well.
     */
    public StudentInfoItem coverInfo;

    @Override
    public void parse(JSONObject jsonObj) {
        super.parse(jsonObj);
        // "data" is required here: if it is missing, jsonData is null and the next line throws
        // NullPointerException.
        JSONObject jsonData = jsonObj.optJSONObject("data");
        date = jsonData.optString("date");

        // 近七天获奖数
        JSONArray arrRecord = jsonData.optJSONArray("recordDate");
        // Unlike "recordDetail" and "list", "recordDate" is read with no null check, so a response
        // without that array throws NullPointerException.
        for (int i = 0; i < arrRecord.length(); i++) {
            recordDates.add(arrRecord.optString(i));
        }

        //近七天名称
        arrRecord = jsonData.optJSONArray("recordDetail");
        if (arrRecord != null) {
            for (int j = 0; j < arrRecord.length(); j++) {
                recordDetails.add(arrRecord.optString(j));
            }
        }

        arrRecord = jsonData.optJSONArray("list");
        if (arrRecord != null) {
            for (int j = 0; j < arrRecord.length(); j++) {
                // A non-object element gives null, which the StudentInfoItem constructor accepts
                // and turns into an item with all defaults.
                JSONObject object = arrRecord.optJSONObject(j);
                StudentInfoItem item = new StudentInfoItem(object);
                studentList.add(item);
            }
        }

        coverInfo = new StudentInfoItem(jsonData.optJSONObject("coverInfo"));
    }

    /**
     * One rank row. The JSON constructor fills every field except the honors' clones. The
     * RankUserInfo constructor fills only eight fields and the three decorations.
     */
    public static class StudentInfoItem {

        public int integral;// 总体得分
        public String studentId; // 用户id （学生）
        public String userName; // 姓名
        public String school; // 学校名称
        public String headPhoto; // 用户头像
        public String headPhotoFrame;//头像框URL地址
        public String level; // 用户级别 1
        public int sex; //性别
        public boolean isPresident; //是否是班长
        public int winCount;// 获胜场次
        public double rightRate;  // 正确率
        public String title;//通关称号
        public String differenceScore;//距离前一名还有多少积分~
        /**
         * Defaults to true and is flipped only by the JSON constructor. A missing or 0 "bothHave"
         * gives true, and "bothHave": 1 gives false.
         */
        public boolean isNotBothHave = true;
        public boolean isVip;//是否是VIP
	    public int vipType;//VIP类型
        public String frameAnimation;//头像框动态图
        public String backgroundUrl;//背景URL
        public String subHeading;//本期第几名**
        public String themeUrl;//主题URL
        public String backgroundAnimation;//背景动态图
        public String themeAnimation;//主题动态图
        public String userId; // 用户id （老师）
        /**
         * The three decorations are null when their JSON object is absent; otherwise their
         * honorType is set to 1, 3 and 2 respectively.
         */
        public HonorObject frameHonor;
        public HonorObject backgroundHonor;
        public HonorObject themeHonor;
        public OnlineHonorInfo.HonorInfo honor;

        /**
         * Copies only these fields; sex, rightRate, userId and the rest keep their defaults. The
         * honors are cloned, so setting honorType on this item never changes the source. A null
         * honor stays null, and the others are still cloned.
         */
        public StudentInfoItem(OnlineRankInfo.RankUserInfo rankUserInfo) {
            studentId = rankUserInfo.studentId;
            userName = rankUserInfo.userName;
            school = rankUserInfo.school;
            headPhoto = rankUserInfo.headPhoto;
            headPhotoFrame = rankUserInfo.headPhotoFrame;
            level = rankUserInfo.level;
            integral = rankUserInfo.integral;
            winCount = rankUserInfo.winCount;
            // The clone call declares CloneNotSupportedException, which must be caught.
            // HonorObject implements Cloneable, so Object.clone succeeds and the catch only
            // prints.
            try {
                if (rankUserInfo.frameHonor != null) {
                    frameHonor = (HonorObject) rankUserInfo.frameHonor.clone();
                }
                if (rankUserInfo.backgroundHonor != null) {
                    backgroundHonor = (HonorObject) rankUserInfo.backgroundHonor.clone();
                }
                if (rankUserInfo.themeHonor != null) {
                    themeHonor = (HonorObject) rankUserInfo.themeHonor.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public StudentInfoItem(JSONObject jsonObject) {
            // A null object, for example a missing "coverInfo", skips everything, so strings stay
            // null, numbers stay 0 and isNotBothHave stays true.
            if (jsonObject != null) {
                studentId = jsonObject.optString("studentID");
                userId = jsonObject.optString("userID");
                userName = jsonObject.optString("userName");
                sex = jsonObject.optInt("sex");
                level = jsonObject.optString("level");
                // Only 1 means president. Any other value, including a missing key read as 0,
                // means not.
                isPresident = jsonObject.optInt("isPresident") == 1;
                integral = jsonObject.optInt("integral");
                headPhoto = jsonObject.optString("headPhoto");
                headPhotoFrame = jsonObject.optString("headPhotoFrame");
                backgroundUrl = jsonObject.optString("backgroundUrl");
                winCount = jsonObject.optInt("winCount");
                // org.json's optDouble returns NaN for a missing or non-numeric "rightRate", not
                // 0.
                rightRate = jsonObject.optDouble("rightRate");
                school = jsonObject.optString("school");
                isNotBothHave = jsonObject.optInt("bothHave", 0) == 0;
                isVip = jsonObject.optInt("isVip") == 1;
		        vipType = jsonObject.optInt("vipType");
                frameAnimation = jsonObject.optString("frameAnimation");
                backgroundAnimation = jsonObject.optString("backgroundAnimation");
                themeUrl = jsonObject.optString("themeUrl");
                themeAnimation = jsonObject.optString("themeAnimation");
                title = jsonObject.optString("title");
                subHeading = jsonObject.optString("subHeading");
                differenceScore = jsonObject.optString("differenceScore");
                // The HonorObject constructor never reads honorType, so the type is stamped here
                // after construction. The key names decide the type: frameObj is 1, backgroundObj
                // is 3 and themeObj is 2.
                if (jsonObject.optJSONObject("frameObj") != null) {
                    frameHonor = new HonorObject(jsonObject.optJSONObject("frameObj"));
                    frameHonor.honorType = 1;
                }
                if (jsonObject.optJSONObject("backgroundObj") != null) {
                    backgroundHonor = new HonorObject(jsonObject.optJSONObject("backgroundObj"));
                    backgroundHonor.honorType = 3;
                }
                if (jsonObject.optJSONObject("themeObj") != null) {
                    themeHonor = new HonorObject(jsonObject.optJSONObject("themeObj"));
                    themeHonor.honorType = 2;
                }
                // The rank rows read honor without a null check; a row without one gets an empty honor.
                honor = jsonObject.optJSONObject("honor") != null
                        ? new OnlineHonorInfo.HonorInfo(jsonObject.optJSONObject("honor")) : new OnlineHonorInfo.HonorInfo();
            }
        }
    }

    /**
     * 榜单荣誉对象
     * 使用的时候注意要复制对象，修改honorType = 1就变成了头像框；
     * 修改honorType = 2就变成了主题；
     * 修改honorType = 3就变成背景
     */
    public static class HonorObject implements Cloneable{
        public int honorStatus;	//右下角标状态：0：无标记 1：使用中 2:领取 3：装扮 4：进入主题
        public String imgUrl;	//荣誉图片地址
        public String animation;	//动图地址
        public String honorName;	//荣誉名称
        public String honorDesc;    //荣誉描述
        public String unlockCondition;//解锁条件
        public int tabId;	//tab页id
        public int decorationId;	//装扮ID
        public int honorType;//1:头像框 2:主题 3:背景

        /**
         * jsonObject must be non-null. Some keys differ from field names: "name", "desc",
         * "condition" and "status" fill honorName, honorDesc, unlockCondition and honorStatus.
         * honorType stays 0 for the caller to set.
         */
        public HonorObject(JSONObject jsonObject) {
            imgUrl = jsonObject.optString("imgUrl");
            animation = jsonObject.optString("animation");
            honorName = jsonObject.optString("name");
            honorDesc = jsonObject.optString("desc");
            unlockCondition = jsonObject.optString("condition");
            honorStatus = jsonObject.optInt("status");
            tabId = jsonObject.optInt("tabId");
            decorationId = jsonObject.optInt("decorationId");
        }

        /**
         * Object.clone gives a field-by-field copy. Every field is a primitive or a String, so
         * setting honorType on the copy leaves the original unchanged.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
