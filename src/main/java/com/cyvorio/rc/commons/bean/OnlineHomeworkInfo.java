/*
 * Parses a homework list response into HomeworkInfo items plus paging, to-do count, a coin Reward
 * and a group type. Each "data.list" object maps field by field into a HomeworkInfo, with a few
 * keys guarded by has() so that their fields stay null or default when absent. When
 * homeworkGroupType is 1, the list is rebuilt as a holiday calendar. Each real item gets a
 * dayStatus, filler items are inserted for days between publish times, and the index of today is
 * written to the static HolidayUtils.todayIndex. Times are epoch seconds, multiplied by 1000 to
 * compare with System.currentTimeMillis.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.HolidayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业
 */
public class OnlineHomeworkInfo extends BaseObject implements Serializable {

    public int totalPage;
    public List<HomeworkInfo> homeworkList;
    public int toDoNum;
    public Reward reward;
    public int homeworkGroupType;
    public String coverImg;
    /**
     * Both are pubTime values in seconds, taken from the first and last real items. They stay 0
     * unless the holiday grouping below runs.
     */
    public long firstTime = 0;
    public long lastTime = 0;

    @Override
    public void parse(JSONObject jsonObj) {
        super.parse(jsonObj);
        totalPage = jsonObj.optInt("totalPage");
        toDoNum = jsonObj.optInt("toDoNum");
        // A new list is made on each parse, so homeworkList is never null afterwards and never
        // holds items from an earlier parse.
        this.homeworkList = new ArrayList<>();

        // Always non-null after parse; its fields stay 0 or null when "data" or "reward" is
        // missing.
        reward = new Reward();
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            JSONObject jsonObjReward = data.optJSONObject("reward");
            if (jsonObjReward != null) {
                reward.totalCount = jsonObjReward.optInt("totalCount");
                reward.finishedCount = jsonObjReward.optInt("finishedCount");
                reward.totalCoins = jsonObjReward.optInt("totalCoins");
                reward.coinRule = jsonObjReward.optString("coinRule");
            }
            // A missing key gives 0. Only the value 1 triggers the holiday calendar rebuild after
            // the item loop.
            homeworkGroupType = data.optInt("homeworkGroupType", 0);
            coverImg = data.optString("coverImg");

            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjHomework = array.optJSONObject(i);
                    if (jsonObjHomework != null) {
                        HomeworkInfo homeworkInfo = new HomeworkInfo();
                        homeworkInfo.subject = jsonObjHomework.optInt("subject");
                        homeworkInfo.homeworkType = jsonObjHomework.optInt("homeworkType");
                        // Prefers "homeworkID" and falls back to "homeworkId" only when the first
                        // is missing or empty. If both are missing the result is "", because
                        // optString returns "".
                        homeworkInfo.homeworkId = TextUtils.isEmpty(jsonObjHomework.optString("homeworkID"))
                                ? jsonObjHomework.optString("homeworkId") : jsonObjHomework.optString
                                ("homeworkID");
                        homeworkInfo.pubTime = jsonObjHomework.optLong("pubTime");
                        homeworkInfo.sectionName = jsonObjHomework.optString("sectionName");
                        // A missing "rightRate" becomes NaN. NaN never equals -1, so in the
                        // holiday rebuild a past item without a rate gets dayStatus 2, not 1 or 6.
                        homeworkInfo.rightRate = (float) jsonObjHomework.optDouble("rightRate");
                        homeworkInfo.questionNum = jsonObjHomework.optInt("questionNum");
                        homeworkInfo.homeworkNum = jsonObjHomework.optInt("homeworkNum");
                        homeworkInfo.submitNum = jsonObjHomework.optInt("tijiaoNum");
                        homeworkInfo.groupClassId = jsonObjHomework.optString("groupClassId");
                        homeworkInfo.groupName = jsonObjHomework.optString("groupName");
                        homeworkInfo.className = jsonObjHomework.optString("className");
                        homeworkInfo.hasVoice = jsonObjHomework.optInt("hasVoice");
                        homeworkInfo.noticeStatus = jsonObjHomework.optInt("noticeStatus");
                        homeworkInfo.teacherName = jsonObjHomework.optString("teacherName");
                        homeworkInfo.parentName = jsonObjHomework.optString("parentName");
                        homeworkInfo.showRed = jsonObjHomework.optInt("showRed") == 1;
                        homeworkInfo.isToday = jsonObjHomework.optInt("isToday") == 1;
                        homeworkInfo.status = jsonObjHomework.optInt("status");
                        homeworkInfo.matchStatus = jsonObjHomework.optInt("matchStatus");
                        homeworkInfo.matchName = jsonObjHomework.optString("matchName");
                        homeworkInfo.matchTime = jsonObjHomework.optInt("matchTime");
                        homeworkInfo.rankStatus = jsonObjHomework.optInt("rankStatus");
                        homeworkInfo.questionType = jsonObjHomework.optString("questionType");
                        // optString gives "" for a missing key, which is turned into "0" here. As
                        // a result the field's "01" default never survives parsing.
                        if (TextUtils.isEmpty(homeworkInfo.questionType)) {
                            homeworkInfo.questionType = "0";
                        }
                        homeworkInfo.examId = jsonObjHomework.optString("examId");
                        homeworkInfo.examDuration = jsonObjHomework.optLong("examDuration");
                        // Converted from seconds to milliseconds, so 90 becomes 90000. The other
                        // exam times are stored as sent.
                        homeworkInfo.examPreLeftTime = jsonObjHomework.optLong("examPreLeftTime") * 1000L;
                        homeworkInfo.examTime = jsonObjHomework.optLong("examTime");
                        homeworkInfo.examTitle = jsonObjHomework.optString("examTitle");
                        homeworkInfo.examStatus = jsonObjHomework.optInt("examStatus");
                        homeworkInfo.examRate = jsonObjHomework.optString("examRate");
                        homeworkInfo.examEndTime = jsonObjHomework.optLong("examEndTime");
                        homeworkInfo.startTime = jsonObjHomework.optLong("startTime");
                        homeworkInfo.closeTime = jsonObjHomework.optLong("closeTime");
                        homeworkInfo.currentTime = jsonObjHomework.optLong("currentTime");
                        homeworkInfo.addCoin = jsonObjHomework.optString("addCoin");//单位:枚
                        homeworkInfo.personalQuestionCount = jsonObjHomework.optInt("personalQusCount");
                        homeworkInfo.endTime = jsonObjHomework.optLong("endTime");
                        homeworkInfo.overTimeFlag = jsonObjHomework.optInt("overTimeFlag", 0);
                        // A default of -1, unlike 0, lets callers tell a missing count from a real
                        // zero.
                        homeworkInfo.toDoCount = jsonObjHomework.optInt("toDoCnt", -1);
                        homeworkInfo.overTimeCount = jsonObjHomework.optInt("overTimeCnt", -1);
                        homeworkInfo.onTime = jsonObjHomework.optInt("onTime");
                        homeworkInfo.coinsNotice = jsonObjHomework.optString("coinsNotice");
                        homeworkInfo.homeworkStage = jsonObjHomework.optString("homeworkStage");
                        homeworkInfo.gotCoinCount = jsonObjHomework.optInt("gotCoinCnt", 0);
                        JSONArray jsonArrayType = jsonObjHomework.optJSONArray("typeCntList");
                        homeworkInfo.matchId = jsonObjHomework.optInt("matchId", 0);
                        // Reads the same "matchStatus" key as matchStatus, but defaults to -1
                        // instead of 0, so an absent key can be told apart.
                        homeworkInfo.matchStatusOrDefault = jsonObjHomework.optInt("matchStatus", -1);
                        homeworkInfo.matchProgressStatus = jsonObjHomework.optInt("matchProgressStatus", -1);
                        homeworkInfo.isSignedUp = jsonObjHomework.optInt("signedUp") == 1;
                        homeworkInfo.restTimes = jsonObjHomework.optInt("restTimes");
                        // The common parameter string is appended unconditionally. A missing rule
                        // or rank URL therefore becomes just that parameter string, not "".
                        homeworkInfo.matchRule = jsonObjHomework.optString("matchRule", "")
                                + CommonOnlineServices.getCommonParamString();
                        homeworkInfo.matchRankUrl = jsonObjHomework.optString("matchRankUrl", "")
                                + CommonOnlineServices.getCommonParamString();
                        homeworkInfo.matchDistrict = jsonObjHomework.optString("matchDistrict", "");
                        homeworkInfo.schoolInfo = jsonObjHomework.optString("schoolInfo", "");
                        homeworkInfo.urgeId = jsonObjHomework.optInt("urgeId", 0);
                        homeworkInfo.isUrge = jsonObjHomework.optInt("isUrge", 0);
                        homeworkInfo.urgeAddTime = jsonObjHomework.optString("urgeAddTime");
                        homeworkInfo.classId = jsonObjHomework.optInt("classId", 0);
                        homeworkInfo.matchType = jsonObjHomework.optInt("matchType", 0);
                        homeworkInfo.ssMatchType = jsonObjHomework.optInt("ssmatchType", 0);
                        homeworkInfo.isReMatch = jsonObjHomework.optInt("isReMatch", 0);
                        homeworkInfo.ssCoinCount = jsonObjHomework.optString("ssCoinCount");
                        homeworkInfo.lowestVersion = jsonObjHomework.optInt("lowestVersion");
                        homeworkInfo.countdownStatus = jsonObjHomework.optInt("countdownStatus");

                        // These has() guards matter for the string fields: without them, optString
                        // would set "" for an absent key. With them, holidayUrl, periodName and
                        // reportHtmlUrl stay null, and isTop, maxCoin and spendTime keep false or
                        // 0.
                        if (jsonObjHomework.has("isTop")) {
                            homeworkInfo.isTop = jsonObjHomework.optInt("isTop") == 1;
                        }

                        if (jsonObjHomework.has("holidayUrl")) {
                            homeworkInfo.holidayUrl = jsonObjHomework.optString("holidayUrl");
                        }
                        if (jsonObjHomework.has("maxCoin")) {
                            homeworkInfo.maxCoin = jsonObjHomework.optInt("maxCoin");
                        }
                        if (jsonObjHomework.has("spendTime")) {
                            homeworkInfo.spendTime = jsonObjHomework.optInt("spendTime");
                        }
                        if (jsonObjHomework.has("periodName")) {
                            homeworkInfo.periodName = jsonObjHomework.optString("periodName");
                        }
                        if (jsonObjHomework.has("reportHtmlUrl")) {
                            homeworkInfo.reportHtmlUrl = jsonObjHomework.optString("reportHtmlUrl");
                        }
                        // A missing "typeCntList" leaves jsonArrayType null, and the resulting
                        // exception is swallowed, so typeCountList stays empty. A non-object
                        // element makes getJSONObject throw, which stops the loop but keeps
                        // earlier entries. For example, typeName "选择" with typeCnt 3 is stored as
                        // "选择 3道".
                        try {
                            for (int j = 0; j < jsonArrayType.length(); j++) {
                                JSONObject jsonObjType = jsonArrayType.getJSONObject(j);
                                String type = jsonObjType.optString("typeName") + " "
                                        + jsonObjType.optInt("typeCnt", 0)
                                        + "道";
                                homeworkInfo.typeCountList.add(type);
                            }
                        } catch (Throwable e) {
                        }

                        homeworkInfo.commonId = jsonObjHomework.optString("commonId");
                        // ocrInfo is set only when "ocrInfo" is a JSON object; otherwise it stays
                        // null.
                        if (jsonObjHomework.has("ocrInfo")) {
                            JSONObject obj = jsonObjHomework.optJSONObject("ocrInfo");
                            if (obj != null) {
                                homeworkInfo.ocrInfo = new OcrInfo(obj);
                            }
                        }
                        homeworkInfo.scoreL = jsonObjHomework.optString("scoreL");
                        homeworkInfo.isHot = jsonObjHomework.optInt("isHot");
                        homeworkInfo.paperType = jsonObjHomework.optInt("paperType");
                        // Reads the same "parentName" key as parentName, so both fields hold the
                        // same text after parse.
                        homeworkInfo.parentDisplayName = jsonObjHomework.optString("parentName");
                        homeworkInfo.isMatch = jsonObjHomework.optInt("isMatch") == 1;
                        homeworkInfo.homeworkName = jsonObjHomework.optString("homeworkName");
                        homeworkInfo.description = jsonObjHomework.optString("description");
                        homeworkInfo.subTitle = jsonObjHomework.optString("subTitle");
                        homeworkInfo.homeworkCategory = jsonObjHomework.optInt("homeworkCategory");
                        homeworkInfo.finishedNumber = jsonObjHomework.optInt("finishedNumber");
                        homeworkInfo.homeworkMode = jsonObjHomework.optInt("homeworkMode");
                        this.homeworkList.add(homeworkInfo);
                    }
                }
            }

            // Runs only for group type 1 with at least one item. The first and last items are
            // taken as the calendar range, and gaps are filled only where the next item's pubTime
            // is at least two days later.
            if (homeworkGroupType == 1 && this.homeworkList != null && this.homeworkList.size() > 0) {
                //增加假期作业，处理时间布局
                this.firstTime = this.homeworkList.get(0).pubTime;
                this.lastTime = this.homeworkList.get(homeworkList.size() - 1).pubTime;

                List<HomeworkInfo> homeworkList1 = new ArrayList<>();
                // Captured once, so every item and filler is compared against the same instant.
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < this.homeworkList.size(); i++) {
                    HomeworkInfo item = this.homeworkList.get(i);
                    // dayStatus is chosen from whether the item is today and whether pubTime has
                    // passed. Today and not yet passed gives 5. Today and passed gives 6 when
                    // rightRate is -1, otherwise 2. Another day in the future gives 4. Another day
                    // in the past gives 1 when rightRate is -1, otherwise 2.
                    if (item.isToday && item.pubTime * 1000L >= currentTime) {
                        item.dayStatus = 5;
                    } else if (item.isToday && item.pubTime * 1000L < currentTime) {
                        if (item.rightRate == -1) {
                            item.dayStatus = 6;
                        } else {
                            item.dayStatus = 2;
                        }
                    } else if (!item.isToday && item.pubTime * 1000L >= currentTime) {
                        item.dayStatus = 4;
                    } else if (!item.isToday && item.pubTime * 1000L < currentTime) {
                        if (item.rightRate == -1) {
                            item.dayStatus = 1;
                        } else {
                            item.dayStatus = 2;
                        }
                    }
                    homeworkList1.add(item);
                    if (i < this.homeworkList.size() - 1) {
                        //累加假期
                        long homeworkTime1 = item.pubTime;
                        long homeworkTime2 = this.homeworkList.get(i + 1).pubTime;
                        // Counts whole empty days between two publish times. For example, times 3
                        // days apart give 259200 / 86400 - 1 = 2 fillers, at +1 and +2 days. Items
                        // on the same or the next day give 0 or less, so none are added, and the
                        // division drops partial days.
                        int num = (int) ((homeworkTime2 - homeworkTime1) / (24 * 60 * 60)) - 1;
                        for (int j = 0; j < num; j++) {
                            // A filler sets only isReal, pubTime, isToday and dayStatus; every
                            // other field keeps its HomeworkInfo default, so homeworkId is null.
                            HomeworkInfo jiaItem = new HomeworkInfo();
                            jiaItem.isReal = false;
                            jiaItem.pubTime = item.pubTime + (j + 1) * 24L * 60 * 60;
                            jiaItem.isToday = HolidayUtils.isToday(jiaItem.pubTime * 1000L);
                            // A filler gets 0 for today or the past and 3 for the future. A filler
                            // whose time equals currentTime to the millisecond matches no branch
                            // and keeps the default 0.
                            if (jiaItem.isToday) {
                                jiaItem.dayStatus = 0;
                            } else if (!jiaItem.isToday && currentTime > jiaItem.pubTime * 1000L) {
                                jiaItem.dayStatus = 0;
                            } else if (!jiaItem.isToday && currentTime < jiaItem.pubTime * 1000L) {
                                jiaItem.dayStatus = 3;
                            }
                            homeworkList1.add(jiaItem);
                        }
                    }
                }

                // 定位今天所在的位置
                for (int i = 0; i < homeworkList1.size(); i++) {
                    if (HolidayUtils.isToday(homeworkList1.get(i).pubTime * 1000L)) {
                        HolidayUtils.todayIndex = i;
                        break;
                    }
                }

                //后续判断
                if (currentTime > lastTime * 1000L && !HolidayUtils.isToday(lastTime * 1000L)
                        && HolidayUtils.todayIndex < 0) {
                    //最后一天停在最后一条  占空处理
                    HolidayUtils.todayIndex = homeworkList1.size() - 1;
                }

                //重新加入数据
                this.homeworkList.clear();
                this.homeworkList.addAll(homeworkList1);
            }
        }
    }

    /**
     * Holds one homework row. parse in this class never assigns remark, priceText, shareInfo, the
     * extra* fields, countdownLeft, isSubmitted or sourceType, so those keep their defaults unless
     * a caller sets them.
     */
    public static class HomeworkInfo implements Serializable {

        public int subject = 0;
        public String homeworkId; // 作业id
        public long pubTime; // 作业发布时间
        public String sectionName; // 关卡（章节）名称
        public float rightRate; // 测试正确率
        public int questionNum; // 题目数量
        public String className; // 班级名称
        public int homeworkType = 0; // 作业类型【0-普通作业（默认）, 1-大作业】
        public int submitNum; // 提交人数
        public String groupClassId; // 作业分组集合(内部调用)
        public String groupName; // 作业名称(大作业展示名称)
        public int homeworkNum; // 班级人数（分组集合为空时，则该字段为班级总人数，否则为分组人数）
        public int hasVoice; // 是否有语音题
        public int noticeStatus;//1已消息；0 未发消息
        public String teacherName;
        public String parentName;
        public int status; // 作业状态（0-全部重做 1-继续上次作业 2-查看报告）
        public boolean showRed; // 状态暂时为红点status
        public boolean isToday;
        public String matchName;//比赛名称
        public int matchStatus;//比赛认领状态
        public int matchTime;//比赛倒计时，单位：秒
        public int rankStatus;//1--显示排行榜 0--不显示排行榜
        public String questionType = "01"; // 试题类型（01-拍照答题、02-测验训练、03-测验挑战、05-优胜教育语音题）
        public String examId; // 考试id
        public long examDuration;//考试可答题时长，单位：秒
        public long examTime;//考试倒计时，单位：秒
        public int examStatus; // 考试状态（0-未完成 1-已完成 2-作废）
        public String examTitle; // 标题
        public String examRate;//考试正确率
        public long examEndTime; // 考试答题截止时间
        public long startTime; // 考试开始时间
        public long closeTime; // 考试延长时间
        public long currentTime; // 考试当前时间
        public long examPreLeftTime; // 考试前倒计时
        public String addCoin;//单位枚
        public int personalQuestionCount;//个性题数量
        public long endTime;//截至时间
        public int overTimeFlag = 0;//0 正常，1正常（需要状态2显示为逾期）
        public int toDoCount = -1;//逾期作业待做数
        public int overTimeCount = -1;//逾期作业总数
        public int onTime;//1 正常 （状态2显示为完成）
        public String coinsNotice;
        public String homeworkStage;
        public int gotCoinCount;
        public List<String> typeCountList = new ArrayList<>(); // 题型及数量
        /**
         * Only the holiday fillers built in parse set this to false.
         */
        public boolean isReal = true; // 假期补位的条目为false
        public int dayStatus; // 假期作业的日期状态
        public String reportHtmlUrl; // 报告url

        public String remark;
        public int matchId;//赛事id
        public int matchStatusOrDefault;//赛事认领状态-未认领 1-已认领
        public int matchProgressStatus;//赛事进展状态 0-未查看结果 1-查看倒计时 2-查看无结果
        public String matchDistrict; //赛事行政区
        public String matchRule;//赛事规则
        public String schoolInfo;
        public String matchRankUrl;
        public int restTimes;//赛事中剩余次数
        public String priceText;
        public int isUrge;//1：已催过 0：未催过
        public int urgeId;//催作业Id
        public String urgeAddTime;//催作业时间
        public int classId;
        public int matchType; // 赛事类型，1 周赛、2 月赛、3 升级赛
        public int ssMatchType = 0; //活动赛事种类 1:机器人竞赛 2:荣耀擂台
        public int isReMatch = 0; // 是否双周赛 0 非双周赛；1双周赛
        public String ssCoinCount;
        public boolean isTop = false;
        public String holidayUrl;
        public int maxCoin;
        public int spendTime;
        public String periodName; //赛期名称
        public String commonId;
        public OcrInfo ocrInfo; // 新差异化作业数据
        public String scoreL;
        public boolean isSignedUp;//是否报名
        public int lowestVersion;// 支持作业最低版本0：全部支持 1：支持1.5以上 4：支持1.6以上 7：支持2.0以上 8：表示1.9以上，未添加
        public int isHot; // 是否热门作业 0-不是 1-是
        public int countdownStatus;
        public int paperType;
        public String parentDisplayName;
        public long extraTime;
        public int extraStatus;
        public boolean extraEnabled;
        public String extraText;
        public String extraInfo;
        public List<String> extraList;
        public int extraFlag;
        public int extraCount;
        public String extraDesc;
        public int extraIndex;
        public ShareInfo shareInfo;
        public String extraUrl;
        public String extraTitle;
        public boolean extraSelected;
        public int extraType;
        public String extraLabel;
        public boolean isMatch;
        public String homeworkName;
        public String description;
        public String subTitle;
        public int homeworkCategory;
        public int finishedNumber;
        public int homeworkMode;
        public int countdownLeft; // 测验剩余秒数，列表每次绑定时递减
        public boolean isSubmitted; // 倒计时结束后置为true
        public int sourceType;

        /**
         * Reflects "isMatch" from the JSON, where only 1 gives true.
         */
        public boolean isMatch() {
            return isMatch;
        }

        /**
         * True only when homeworkType is exactly 2.
         */
        public boolean isSpecialType() {
            return homeworkType == 2;
        }

        /**
         * Prints only six fields, under labels that differ from the field names; for example,
         * questionNum is shown as mQuestionCnt.
         */
        @Override
        public String toString() {
            return "HomeworkInfo{" +
                    "mSectionName='" + sectionName + '\'' +
                    ", mQuestionCnt=" + questionNum +
                    ", mClassName='" + className + '\'' +
                    ", mType=" + homeworkType +
                    ", mSubmitNum=" + submitNum +
                    ", mQuestionType='" + questionType + '\'' +
                    '}';
        }
    }

    public static class ShareInfo implements Serializable {
        public String shareDescription;
        public String shareUrl;
        public String shareTitle;

        /**
         * jsonObject must be non-null. The JSON keys "title" and "description" fill shareTitle and
         * shareDescription.
         */
        public ShareInfo(JSONObject jsonObject) {
            shareUrl = jsonObject.optString("shareUrl");
            shareTitle = jsonObject.optString("title");
            shareDescription = jsonObject.optString("description");
        }
    }


    public static class OcrInfo implements Serializable {
        public int groupId;
        public String groupName;
        public String homeworkContent;

        public List<Integer> pages = new ArrayList<>();
        public List<String> imgs = new ArrayList<>();

        /**
         * pages and imgs stay empty unless their key holds a non-empty array. A non-numeric page
         * element becomes 0 through optInt.
         */
        public OcrInfo(JSONObject jsonObject) {
            groupId = jsonObject.optInt("groupId");
            groupName = jsonObject.optString("groupName");
            homeworkContent = jsonObject.optString("homeworkContent");
            if (jsonObject.has("pages")) {
                JSONArray pagesArray = jsonObject.optJSONArray("pages");
                if (pagesArray != null && pagesArray.length() > 0) {
                    for (int i = 0; i < pagesArray.length(); i++) {
                        pages.add(pagesArray.optInt(i));
                    }
                }
            }
            if (jsonObject.has("imgs")) {
                JSONArray imgArray = jsonObject.optJSONArray("imgs");
                if (imgArray != null && imgArray.length() > 0) {
                    for (int i = 0; i < imgArray.length(); i++) {
                        imgs.add(imgArray.optString(i));
                    }
                }
            }
        }
    }

    /**
     * Filled by parse from "data.reward"; all fields stay 0 or null when that object is absent.
     */
    public static class Reward implements Serializable {
        public int totalCount;
        public int finishedCount;
        public int totalCoins;
        public String coinRule;
    }

    /**
     * Returns true for every instance, whatever was parsed.
     */
    @Override
    public boolean isCacheable() {
        return true;
    }
}
