/*
 * Parses the server's reply for a play session into flags, timing numbers and a flat, ordered
 * questionList. The two-argument constructor can preset isExam and homeworkId, and parse overrides
 * them only under the conditions noted at those steps. Questions are flattened so that each item's
 * subQuestions follow it, and a video item (type 66) contributes only its subQuestions.
 * questionNum, the optional type list, the duplicate-name students and the poem-reading info are
 * read after that, and the poem info is built from the finished list.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a homework, exam, match or PK as the server sends them:
 * {"data": {"homeworkID": .., "questionList": [question, ...], ...}}. A match is timed as a
 * whole (isMatch), an exam by its duration (isExam).
 */
public class OnlineQuestionInfo extends BaseObject implements Serializable {

    /**
     * Set by the two-argument constructor or by "homeworkID"; it is also the fallback for examId.
     */
    public String homeworkId;
    public String examId;
    public String sectionId;
    public String pkStudentId;
    public String pkHomeworkId;
    public String resultId;
    public String audioUrl;
    public String questionType;

    public boolean isMatch;
    public boolean isExam;
    public boolean isHoliday;
    /** A session timed by the server's window (startTime, endTime, remainTime). */
    public boolean isCountdown;

    public int status;
    public int score;
    public int questionNum;
    public int totalTime;
    public int remainTime;
    public int timeLimit;
    public int duration;
    public int examDuration;
    public int totalDuration;
    public int matchDuration;
    public int startTime;
    public int endTime;
    public int serverTime;
    public int answeredCount;
    public int myLevel;
    public int otherLevel;
    public int addIntegral;
    public int pkRank;
    public int coins;
    public int answerCardCount;
    public int tipsCardCount;
    public int holidayType;
    public int playSpeed;

    public List<QuestionInfo> questionList;
    /** The same list as questionList. */
    public List<QuestionTypeInfo> questionTypeList;
    /** The same list as questionTypeList. */
    /** The students of the class with the same name as the user, to tell which one the user is. */
    public ArrayList<DuplicateNameItem> duplicateNameItems = new ArrayList<DuplicateNameItem>();
    public OnlinePoemReadInfo poemReadInfo;

    public OnlineQuestionInfo() {
    }

    /**
     * Presets two values that parse keeps: the server can turn isExam on but not off, and
     * homeworkId is replaced only when "homeworkID" is present.
     */
    public OnlineQuestionInfo(boolean isExam, String homeworkId) {
        this.isExam = isExam;
        this.homeworkId = homeworkId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        // The has() check means a missing key keeps the preset id instead of clearing it to an
        // empty string.
        if (data.has("homeworkID")) {
            homeworkId = data.optString("homeworkID");
        }
        // Must follow the homeworkId step, because with no "examID" examId is the id just settled:
        // constructor "h1" and neither key present give examId "h1".
        examId = data.optString("examID", homeworkId);
        sectionId = data.optString("sectionID");
        pkStudentId = data.optString("pkStudentID");
        pkHomeworkId = data.optString("pkHomeworkID");
        resultId = data.optString("resultID");
        audioUrl = data.optString("audioUrl");
        questionType = data.optString("questionType");
        isMatch = data.optInt("isMatch") == 1;
        // The OR keeps a preset true, so new OnlineQuestionInfo(true, id) stays an exam even when
        // "isExam" is 0 or absent.
        isExam = isExam || data.optInt("isExam") == 1;
        isHoliday = data.optInt("isHoliday") == 1;
        isCountdown = data.optInt("isCountdown") == 1;
        status = data.optInt("status");
        score = data.optInt("score");
        totalTime = data.optInt("totalTime");
        remainTime = data.optInt("remainTime");
        timeLimit = data.optInt("timeLimit");
        duration = data.optInt("duration");
        examDuration = data.optInt("examDuration");
        totalDuration = data.optInt("totalDuration");
        matchDuration = data.optInt("matchDuration");
        startTime = data.optInt("startTime");
        endTime = data.optInt("endTime");
        serverTime = data.optInt("serverTime");
        myLevel = data.optInt("myLevel");
        otherLevel = data.optInt("otherLevel");
        addIntegral = data.optInt("addIntegral");
        pkRank = data.optInt("pkRank");
        coins = data.optInt("coins");
        answerCardCount = data.optInt("answerCardCount");
        tipsCardCount = data.optInt("tipsCardCount");
        holidayType = data.optInt("holidayType");
        playSpeed = data.optInt("playSpeed");

        // A fresh list on every parse, so parsing again replaces the questions rather than adding
        // to them.
        questionList = new ArrayList<QuestionInfo>();
        JSONArray list = data.optJSONArray("questionList");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries that are not objects are skipped.
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                QuestionInfo question = new QuestionInfo(item, i);
                // an article's questions follow it, as the play shows them; a video (type 66) is
                // no question of its own: its cover opens before its questions
                if (question.type != 66) {
                    questionList.add(question);
                }
                // The sub-questions of every item are added, not only those of videos, and each
                // keeps the parentQuestion link that QuestionInfo set.
                questionList.addAll(question.subQuestions);
            }
        }
        // Counted after flattening: a video with 3 sub-questions followed by one plain question
        // gives 4 when "questionNum" is absent.
        questionNum = data.optInt("questionNum", questionList.size());

        JSONArray types = data.optJSONArray("questionTypeList");
        // questionTypeList stays null when the key is absent, unlike the lists that start empty.
        if (types != null) {
            questionTypeList = new ArrayList<QuestionTypeInfo>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = types.optJSONObject(i);
                if (item != null) {
                    questionTypeList.add(new QuestionTypeInfo(item));
                }
            }
        }

        // Appends to duplicateNameItems, which starts empty on a new object but is not cleared
        // here.
        JSONArray names = data.optJSONArray("duplicateNameList");
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject item = names.optJSONObject(i);
            if (item != null) {
                DuplicateNameItem name = new DuplicateNameItem();
                // Some keys differ in case from the field names ("username" for userName), and
                // isCurrent arrives as 1/0.
                name.studentId = item.optInt("studentId");
                name.userName = item.optString("username");
                name.className = item.optString("className");
                name.classNum = item.optString("classNum");
                name.joinTime = item.optLong("joinTime");
                name.isCurrent = item.optInt("isCurrent") == 1;
                duplicateNameItems.add(name);
            }
        }
        // Read last because parseWithQuestions is given the finished questionList. If
        // "poemReadInfo" is absent, poemReadInfo keeps its earlier value, which is null on a new
        // object.
        JSONObject poem = data.optJSONObject("poemReadInfo");
        if (poem != null) {
            poemReadInfo = new OnlinePoemReadInfo();
            poemReadInfo.parseWithQuestions(poem, questionList);
        }
    }
}
