/*
 * Turns the graded-reading main-page response into flags, counters, texts, a book list, head image
 * URLs and optional expiry and award details. All values come from the "data" object, and each
 * integer flag is true only when it equals 1. The books and headImages lists stay null when their
 * arrays are missing or empty. expiredData and campAward are created only when their keys are
 * present.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineGradedMainInfo extends BaseObject implements Serializable {

    public boolean bought;
    public boolean paid;
    public boolean joinedWx;
    public boolean evaluated;   // 是否参加年级评测
    public boolean canUpgrade;    // 是否能升级
    public boolean finished;
    public boolean expired;
    public boolean experience;

    public String name;   // 读书群名称
    public int participant;    // 读书群人数
    public int level;  // 登陆状态下的实力等级
    public int restEvaluation;    // 剩余能量
    public int gainedStar;    // 获取到的能量
    public int levelStar; // 实力值
    public long deadline;    // 截止日期
    public String evaluateResultUrl;
    public String teacherHeadImg; // 老师头像url

    public List<String> headImages; // 头像列表

    public GradedCampAward campAward;
    public ExpiredData expiredData;

    public boolean maxLevel;    // 是否达到最高级别
    public boolean showDiscountTag; // 是否显示扩展包补充费标签
    public boolean finishExperience;    // 是否完成分级阅读体验课

    public String missionName;
    public String classId;
    public String inviteUrl;  // 读书会邀请链接

    public List<Book> books;
    public long upgradeTime;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Apart from super.parse, the top level is ignored: every field below is read from "data".
        JSONObject jsonObject = json.optJSONObject("data");

        // 1 gives true; 0, a missing key or any other number gives false.
        bought = jsonObject.optInt("isBuy") == 1;
        paid = jsonObject.optInt("isPay") == 1;
        joinedWx = jsonObject.optInt("isJoinWx") == 1;
        evaluated = jsonObject.optInt("isEvaluated") == 1;
        canUpgrade = jsonObject.optInt("canUpgrade") == 1;
        finished = jsonObject.optInt("isFinished") == 1;
        expired = jsonObject.optInt("isExpired") == 1;

        name = jsonObject.optString("name");
        participant = jsonObject.optInt("participant");

        level = jsonObject.optInt("level");
        restEvaluation = jsonObject.optInt("restEvaluation");
        gainedStar = jsonObject.optInt("gainedStar");
        levelStar = jsonObject.optInt("levelStar");
        participant = jsonObject.optInt("participant");

        // Read as a long, and 0 when absent.
        deadline = jsonObject.optLong("deadline");
        evaluateResultUrl = jsonObject.optString("evaluateResultUrl");
        teacherHeadImg = jsonObject.optString("teacherHeadImg");

        missionName = jsonObject.optString("missionName");
        classId = jsonObject.optString("classId");
        inviteUrl = jsonObject.optString("inviteUrl");

        maxLevel = jsonObject.optInt("isMaxLevel") == 1;
        experience = jsonObject.optInt("isExperience") == 1;
        showDiscountTag = jsonObject.optInt("isShowDiscountTag") == 1;
        finishExperience = jsonObject.optInt("isFinishExperience") == 1;

        JSONArray bookListArray = jsonObject.optJSONArray("bookList");
        // A null or empty array leaves books null rather than an empty list, so readers check for
        // null.
        if (bookListArray != null && bookListArray.length() > 0) {
            books = new ArrayList<>();
            for (int i = 0; i < bookListArray.length(); i++) {
                // A non-object entry still adds a Book with default fields.
                Book book = new Book(bookListArray.optJSONObject(i));
                books.add(book);
            }
        }

        JSONArray headImgs = jsonObject.optJSONArray("headImg");
        // Left null when "headImg" is missing or empty; entries keep array order.
        if (headImgs != null && headImgs.length() > 0) {
            headImages = new ArrayList<>();
            for (int i = 0; i < headImgs.length(); i++) {
                headImages.add(headImgs.optString(i));
            }
        }

        // has() only checks that the key exists. If its value is not an object, optJSONObject
        // gives null and the created object keeps null fields.
        if (jsonObject.has("expiredData")) {
            expiredData = new ExpiredData(jsonObject.optJSONObject("expiredData"));
        }

        // Same rule as expiredData: the key decides creation and the object's fields stay null if
        // the value is not an object.
        if (jsonObject.has("showAward")) {
            campAward = new GradedCampAward(jsonObject.optJSONObject("showAward"));
        }

        // Read as a long, and 0 when absent.
        upgradeTime = jsonObject.optLong("upgradeTime");
    }

    /**
     * All four award values are kept as strings, as the response gives them.
     */
    public static class GradedCampAward implements Serializable {

        public String readCoin;
        public String readIntegral;
        public String joinCoin;
        public String joinPowerCard;

        public GradedCampAward(JSONObject json) {
            if (json != null) {
                readCoin = json.optString("readCoin");
                readIntegral = json.optString("readIntegral");
                joinCoin = json.optString("joinCoin");
                joinPowerCard = json.optString("joinPowerCard");
            }
        }

    }

    public static class Book implements Serializable {

        public String imgUrl;
        public String bookName;
        public String longTag;
        public int bookId;
        public int groupId;
        public boolean must;
        public boolean canExperience;

        /**
         * A null object gives a Book with empty defaults: null strings, 0 ids, false flags.
         */
        public Book(JSONObject json) {
            if (json != null) {
                imgUrl = json.optString("imgUrl");
                bookName = json.optString("bookName");
                longTag = json.optString("longTag");
                bookId = json.optInt("bookId");
                groupId = json.optInt("groupId");
                must = json.optInt("isMust") == 1;
                canExperience = json.optInt("canExperience") == 1;
            }
        }

    }

    /**
     * Every value is kept as a string; the totals come from the nested "sumData" object.
     */
    public static class ExpiredData implements Serializable {
        public String nextLevel;
        public String leftDays;
        public String beyondRate;

        public String learnDays;
        public String readBookCount;
        public String learnTime;
        public String readCharacter;

        public List<Book> unreadBooks;

        public ExpiredData(JSONObject json) {
            if (json != null) {
                nextLevel = json.optString("nextLevel");
                leftDays = json.optString("leftDays");
                beyondRate = json.optString("beyondRate");

                // "sumData" is read only when it is an object. Otherwise its fields stay null.
                JSONObject sumData = json.optJSONObject("sumData");
                if (sumData != null) {
                    learnDays = sumData.optString("learnDays");
                    learnTime = sumData.optString("learnTime");
                    readBookCount = sumData.optString("readBookCount");
                    readCharacter = sumData.optString("readCharacter");

                    // unreadBooks stays null when the key is missing, not an array, or empty.
                    if (sumData.has("unreadBookList")) {
                        JSONArray unreadBooksArray = sumData.optJSONArray("unreadBookList");
                        if (unreadBooksArray != null && unreadBooksArray.length() > 0) {
                            unreadBooks = new ArrayList<>();
                            for (int i = 0; i < unreadBooksArray.length(); i++) {
                                Book book = new Book(unreadBooksArray.optJSONObject(i));
                                unreadBooks.add(book);
                            }
                        }
                    }
                }
            }
        }
    }

}
