/*
 * Parses a ranking reply: the user's own entry, the ranked users, the PK users, an optional
 * school, counts, questions and an optional homework entry. Every user entry goes through
 * parseRankUserInfo, which accepts either of two spellings for several keys and gives each pair of
 * alias fields one shared value. myInfo and rankUsers point at the same objects as myRank and
 * rankList, which is why the lists are filled in place. The homework entry is handed to
 * OnlineHomeworkInfo by wrapping it in the list shape that class parses.
 */
package com.cyvorio.rc.commons.bean;

import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ranking: the users on it and the user's own place ({"data": {"myRank": {..}, "rankList":
 * [{..}], ..}}). A user on it has the fields of RankUserInfo under the same JSON names.
 */
public class OnlineRankInfo extends BaseObject implements Serializable {

    /** One user on a ranking. */
    public static class RankUserInfo implements Serializable {
        public String userId;
        public String studentId;
        public String userName;
        public String headPhoto;
        public String headFrame;
        public String headPhotoFrame;
        public String backgroundUrl;
        public String school;
        public String schoolName;
        public String className;
        public String gradeName;
        public String title;
        public String rank;
        public String level;
        public String levelName;
        public int deadline; // 剩余秒数，-1 不限时
        public String sectionId;
        public String abilityValue;
        public String value;
        public int integral;
        public int addIntegral;
        public int score;
        public int winCount;
        public int vipType;
        public float rightRate;
        public long timeCost;
        public long spendTime;
        public long submitTime;
        public boolean isVip;
        public boolean isAbilityVip;
        public boolean isInClass;
        public boolean withClass;
        public OnlineHonorInfo.HonorInfo honor;
        public OnlineClassRankInfo.HonorObject frameHonor;
        public OnlineClassRankInfo.HonorObject backgroundHonor;
        public OnlineClassRankInfo.HonorObject themeHonor;
    }

    /** The school of a school ranking. */
    public static class SchoolInfo implements Serializable {
        public String name;
    }

    public RankUserInfo myRank;
    /** The same user as myRank. */
    public RankUserInfo myInfo;
    /**
     * Filled in place by parse; assigning a new list here would leave rankUsers on the old one.
     */
    public List<RankUserInfo> rankList = new ArrayList<RankUserInfo>();
    /** The same list as rankList. */
    public List<RankUserInfo> rankUsers = rankList;
    public List<RankUserInfo> pkUserList = new ArrayList<RankUserInfo>();
    public SchoolInfo schoolInfo;
    public int totalCount;
    public int finishedCount;
    public int poemCount;
    public List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
    public OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    /**
     * Static, so it needs no OnlineRankInfo instance. A null object gives a user with every field
     * at its default; otherwise each String field read here is non-null, because optString falls
     * back to an empty string.
     */
    public static RankUserInfo parseRankUserInfo(JSONObject json) {
        RankUserInfo user = new RankUserInfo();
        if (json == null) {
            return user;
        }
        // Prefers "userID", then "userId", then an empty string: {"userId": "7"} gives "7".
        user.userId = json.optString("userID", json.optString("userId"));
        user.studentId = json.optString("studentID", json.optString("studentId"));
        user.userName = json.optString("userName");
        user.headPhoto = json.optString("headPhoto");
        // After this, headFrame and headPhotoFrame hold the same value, as do school and
        // schoolName below; when both spellings are present, the first one wins.
        user.headFrame = json.optString("headFrame", json.optString("headPhotoFrame"));
        user.headPhotoFrame = user.headFrame;
        user.backgroundUrl = json.optString("backgroundUrl");
        user.school = json.optString("school", json.optString("schoolName"));
        user.schoolName = user.school;
        user.className = json.optString("className");
        user.gradeName = json.optString("gradeName");
        user.title = json.optString("title");
        user.rank = json.optString("rank");
        user.level = json.optString("level");
        user.levelName = json.optString("levelName");
        user.deadline = json.optInt("deadline");
        user.sectionId = json.optString("sectionID");
        user.abilityValue = json.optString("abilityValue");
        user.value = json.optString("value");
        user.integral = json.optInt("integral");
        user.addIntegral = json.optInt("addIntegral");
        user.score = json.optInt("score");
        user.winCount = json.optInt("winCount");
        user.vipType = json.optInt("vipType");
        // A missing rate reads as -1 rather than 0, which keeps it apart from a real rate of 0.
        user.rightRate = (float) json.optDouble("rightRate", -1);
        user.timeCost = json.optLong("timeCost");
        user.spendTime = json.optLong("spendTime");
        user.submitTime = json.optLong("submitTime");
        user.isVip = json.optInt("isVip") == 1;
        user.isAbilityVip = json.optInt("isAbilityVip") == 1;
        user.isInClass = json.optInt("isInClass") == 1;
        user.withClass = json.optInt("withClass") == 1;
        // honor stays null when the key is absent; frameHonor, backgroundHonor and themeHonor are
        // not read here at all.
        if (json.optJSONObject("honor") != null) {
            user.honor = new OnlineHonorInfo.HonorInfo(json.optJSONObject("honor"));
        }
        return user;
    }

    /**
     * A null array adds nothing; an entry that is not an object still adds a default user, so the
     * list gets one entry per array element.
     */
    private static void parseUsers(JSONArray array, List<RankUserInfo> users) {
        for (int i = 0; array != null && i < array.length(); i++) {
            users.add(parseRankUserInfo(array.optJSONObject(i)));
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONObject my = data.optJSONObject("myRank");
        if (my != null) {
            myRank = parseRankUserInfo(my);
            // The same object, not a copy, so a change made through either field shows in both.
            myInfo = myRank;
        }
        // Adds to the existing lists, which start empty on a new object.
        parseUsers(data.optJSONArray("rankList"), rankList);
        parseUsers(data.optJSONArray("pkUserList"), pkUserList);
        JSONObject school = data.optJSONObject("schoolInfo");
        if (school != null) {
            schoolInfo = new SchoolInfo();
            schoolInfo.name = school.optString("name");
        }
        totalCount = data.optInt("totalCount");
        finishedCount = data.optInt("finishedCount");
        poemCount = data.optInt("poemCount");
        JSONArray questions = data.optJSONArray("questionList");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            // Each question's index is its position in the array.
            questionList.add(new QuestionInfo(questions.optJSONObject(i), i));
        }
        JSONObject homework = data.optJSONObject("homeworkInfo");
        if (homework != null) {
            // The homework itself, read as the homework list reads its entries.
            OnlineHomeworkInfo list = new OnlineHomeworkInfo();
            try {
                // The single homework object is wrapped as {"data": {"list": [homework]}} so that
                // OnlineHomeworkInfo.parse reads it as it reads a list entry.
                list.parse(new JSONObject().put("data", new JSONObject().put("list", new JSONArray().put(homework))));
            } catch (JSONException e) {
                // If building the wrapper fails, homeworkInfo stays unset; this is the last step,
                // so nothing else is skipped.
                return;
            }
            // Takes the first parsed entry, the one built from the wrapped object.
            homeworkInfo = list.homeworkList.get(0);
        }
    }
}
