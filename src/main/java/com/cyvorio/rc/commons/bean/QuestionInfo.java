/*
 * Holds one question and converts it between JSON and fields in both directions. The JSON
 * constructor reads each scalar key and fills derived defaults (questionId, question,
 * questionType, viewType). It then builds the answer lists, choices, blank and number lists and,
 * recursively, the sub-questions, linking each one to its parent. toJson writes the same keys
 * back, always putting choices under "choices" and leaving out the parent link, so its output can
 * be read by the constructor. parseAnswers, parseAnswerList and parseChoiceList accept either a
 * JSONArray or its text; answer text that is not an array becomes a one-answer list.
 */
package com.cyvorio.rc.commons.bean;

import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo.PoemModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One question of a homework, exam or game, as the server sends it and as it is kept on the
 * device (toJson gives the same keys back). The server names a question's id "questionID" and
 * its options "options"; answers come as lists of {"answer": ..} or as plain strings.
 */
public class QuestionInfo implements Serializable {

    /** The question types the lists show, each one a view type. */
    public static final int[] TYPES = {1, 2, 3, 4, 6, 7, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25,
            26, 28, 29, 30, 31, 32, 34, 36, 37, 38, 39, 40, 41, 43, 44, 47, 48, 54, 56, 57, 63, 64, 66, 67, 69, 70,
            71, 72, 73, 74, 76, 77, 113, 115, 116};

    /** displayType of a maths reading question. */
    public static final int DISPLAY_TYPE_MATH_READING = 1;
    /** contentType of a reading question. */
    public static final int CONTENT_TYPE_READING = 1;

    /** The blanks of a fill-in question, by blank id. */
    public static class BlankInfo implements Serializable {
        /**
         * Starts as an empty map, so a new BlankInfo can be filled at once.
         */
        public Map<String, String> blankMap = new HashMap<String, String>();
    }

    /** The stars of a question, the extra ones included. */
    public static class StarInfo implements Serializable {
        /**
         * StarInfo is neither read from JSON nor written by QuestionInfo; starInfo stays null
         * until code sets it.
         */
        public int stars;
        public int extraStars;
    }

    /**
     * Read from "questionID", else from "questionId"; after the JSON constructor it is an empty
     * string, not null, when neither key is present.
     */
    public String questionId;
    /**
     * Falls back to content when the JSON gives no non-empty "question".
     */
    public String question;
    public String content;
    public String contentJson;
    public String questionContent;
    public String materialContent;
    public String shortQuestion;
    public String sortQuestion;
    public String rightAnswer;
    public String answerJson;
    public String answerContent;
    public String answerAttachment;
    public String answerExplain;
    public String analysis;
    public String userAnswer;
    public String userAnswerExtra;
    public String answerDetail;
    public String colorNote;
    public String signSeed;
    public String otherAnswerRight;
    public String pkOtherRight;
    public String redoAnswerId;
    public String questionCategory;
    public String typeCode;
    public String typeTitle;
    public String partId;
    public String sectionId;
    public String sectionName;
    public String sectionTitle;
    public String sectionCode;
    public String courseSectionName;
    public String homeworkId;
    public String groupId;
    public String subGroupId;
    public String groupName;
    public String groupTitle;
    public String packId;
    public String moduleId;
    public String strandCode;
    public String complexQuestionId;
    public String parentQuestionId;
    public String linkedQuestionId;
    public String indexTag;
    public String serialNumber;
    public String questionIndex;
    public String questionNo;
    public String displayNumber;
    public String statusFlag;
    public String difficulty;
    public String difficultyLevel;
    public String imageUrl;
    public String audioUrl;
    public String voiceUrl;
    public String audioData;
    public String wordText;
    public String wordPinyin;
    public String extra;
    public String extraText;
    public String extraData;
    public String sudokuData;
    public String articleTitle;
    public String articleAuthor;
    public String articleIntro;
    public String articleAudio;
    public String videoId;
    public String videoName;
    public String videoUrl;
    public String videoCover;
    public String videoCoverUrl;
    public String videoDesc;
    public String videoSummary;
    public String id;
    public String title;
    public String rawAnswer;
    public String textAnswer;
    public String videoGroupId;
    public int articleIndex;
    public int videoPracticeFlag;
    public boolean videoShown;
    /**
     * The server's type number; it also becomes questionType when "questionType" is 0 or absent.
     */
    public int type;
    public int questionType;
    public int objectType;
    public int subType;
    public int showType;
    public int displayType;
    public int contentType;
    /**
     * Defaults to questionType when the JSON has no "viewType" key; toJson always writes it, so a
     * saved question keeps its own value.
     */
    public int viewType;
    public int subject;
    public int subjectType;
    public int score;
    public int scoreLevel;
    /**
     * Position in the list the question was read from, unless the JSON's "index" overrides it.
     */
    public int index;
    /**
     * For a sub-question, its position within its parent's subQuestions; the parent sets it after
     * parsing, so it wins over any "indexInParent" in the sub's JSON.
     */
    public int indexInParent;
    public int groupIndex;
    public int groupType;
    public int groupFlag;
    public int choiceIndex;
    /**
     * Kept as a boolean but read and written as 1/0 under "flag".
     */
    public boolean flag;
    public int filterFlag;
    public int tipsFlag;
    public int answerState;
    public int answerStatus;
    public int rightState;
    public int readStatus;
    public int readingType;
    public int articleType;
    public int redoTimes;
    public int redoCount;
    public int revisedCount;
    public int reviseCount;
    public int correctionCount;
    public int firstAnswerCount;
    public int presetBlankCount;
    public int totalCount;
    public int rightCount;
    public int correctCount;
    public int errorCount;
    public int tipsCardState;
    public int answerCardState;
    public int videoType;
    public int videoFlag;
    public int videoPractice;
    public int videoQuestionCount;
    public int videoDuration;
    public long spendTime;
    public long readTime;
    public long answerTime;
    /**
     * Written as true/false, and read from either true/false or 1/0.
     */
    public boolean isRight;
    public boolean isFirstRight;
    public boolean isAdapt;
    public boolean isAi;
    public boolean isPassed;
    public boolean isChecked;
    public boolean isPoetryQuestion;
    public boolean isPoetryWQuestion;
    public boolean correct;
    public boolean selectable;
    public boolean selected;
    public boolean expanded;
    public boolean grouped;
    public boolean hasSubGroup;
    public boolean hideTitle;
    public boolean multiSolution;
    public boolean showRightAnswer;
    public boolean showSolutionCount;
    public boolean showTypeDesc;
    public boolean hasSingleAnswer;
    public boolean fillWidth;
    public boolean needHolidayHint;
    public boolean integralDisabled;
    public boolean noScore;
    public boolean inCourseSection;
    public boolean fromResult;

    /**
     * Set only on sub-questions, by the parent's JSON constructor; toJson does not write it, so
     * writing a parent does not recurse back up from its children.
     */
    public QuestionInfo parentQuestion;
    public QuestionInfo relatedQuestion;
    /**
     * Read from "subQuestions" and written back recursively by toJson.
     */
    public List<QuestionInfo> subQuestions = new ArrayList<QuestionInfo>();
    /**
     * childQuestions and leadQuestions, like relatedQuestion, are neither read by the JSON
     * constructor nor written by toJson.
     */
    public List<QuestionInfo> childQuestions = new ArrayList<QuestionInfo>();
    public List<QuestionInfo> leadQuestions = new ArrayList<QuestionInfo>();
    /**
     * Each answer list starts empty, and the JSON constructor replaces it with a new list that is
     * empty when its key is absent.
     */
    public List<AnswerInfo> rightAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> originAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> currentAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> firstAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> userAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> revisedAnswers = new ArrayList<AnswerInfo>();
    public List<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
    /**
     * Read from "choices" if that key is present, else from "options"; toJson writes "choices".
     */
    public List<ChoiceInfo> choices = new ArrayList<ChoiceInfo>();
    public List<String> blankList = new ArrayList<String>();
    public List<Integer> numberList = new ArrayList<Integer>();
    /**
     * Unlike the other lists it starts null, and it is not part of the JSON form.
     */
    public ArrayList<OcrDetailCheckResult> ocrResults;
    /**
     * These objects are not part of the JSON form, so they are null after the JSON constructor and
     * are not carried through a toJson round trip.
     */
    public BlankInfo blankInfo;
    public IdiomQuestionView.IdiomInfo idiomInfo;
    public StarInfo starInfo;
    public ProblemSolvingInfo problemSolvingInfo;
    public PoemModule poemModule;

    /**
     * Leaves every field at its default, with index 0 and empty lists.
     */
    public QuestionInfo() {
    }

    /**
     * Same as the two-argument constructor with index 0.
     */
    public QuestionInfo(JSONObject json) {
        this(json, 0);
    }

    /** A question read from its JSON; index is its place in its list. */
    public QuestionInfo(JSONObject json, int index) {
        // Set before the null check, so even a null JSON gives a question at its list position.
        this.index = index;
        if (json == null) {
            return;
        }
        // Each key is read with the field's current value as fallback; the fields still hold their
        // defaults here, so a missing key leaves null, 0 or false.
        questionId = json.optString("questionID", questionId);
        question = json.optString("question", question);
        content = json.optString("content", content);
        contentJson = json.optString("contentJson", contentJson);
        questionContent = json.optString("questionContent", questionContent);
        materialContent = json.optString("materialContent", materialContent);
        shortQuestion = json.optString("shortQuestion", shortQuestion);
        sortQuestion = json.optString("sortQuestion", sortQuestion);
        rightAnswer = json.optString("rightAnswer", rightAnswer);
        answerJson = json.optString("answerJson", answerJson);
        answerContent = json.optString("answerContent", answerContent);
        answerAttachment = json.optString("answerAttachment", answerAttachment);
        answerExplain = json.optString("answerExplain", answerExplain);
        analysis = json.optString("analysis", analysis);
        userAnswer = json.optString("userAnswer", userAnswer);
        userAnswerExtra = json.optString("userAnswerExtra", userAnswerExtra);
        answerDetail = json.optString("answerDetail", answerDetail);
        colorNote = json.optString("colorNote", colorNote);
        signSeed = json.optString("signSeed", signSeed);
        otherAnswerRight = json.optString("otherAnswerRight", otherAnswerRight);
        pkOtherRight = json.optString("pkOtherRight", pkOtherRight);
        redoAnswerId = json.optString("redoAnswerID", redoAnswerId);
        questionCategory = json.optString("questionCategory", questionCategory);
        typeCode = json.optString("typeCode", typeCode);
        typeTitle = json.optString("typeTitle", typeTitle);
        partId = json.optString("partId", partId);
        sectionId = json.optString("sectionID", sectionId);
        sectionName = json.optString("sectionName", sectionName);
        sectionTitle = json.optString("sectionTitle", sectionTitle);
        sectionCode = json.optString("sectionCode", sectionCode);
        courseSectionName = json.optString("courseSectionName", courseSectionName);
        homeworkId = json.optString("homeworkID", homeworkId);
        groupId = json.optString("groupId", groupId);
        subGroupId = json.optString("subGroupId", subGroupId);
        groupName = json.optString("groupName", groupName);
        groupTitle = json.optString("groupTitle", groupTitle);
        packId = json.optString("packId", packId);
        moduleId = json.optString("moduleId", moduleId);
        strandCode = json.optString("strandCode", strandCode);
        complexQuestionId = json.optString("complexQuestionId", complexQuestionId);
        parentQuestionId = json.optString("parentQuestionId", parentQuestionId);
        linkedQuestionId = json.optString("linkedQuestionId", linkedQuestionId);
        indexTag = json.optString("indexTag", indexTag);
        serialNumber = json.optString("serialNumber", serialNumber);
        questionIndex = json.optString("questionIndex", questionIndex);
        questionNo = json.optString("questionNo", questionNo);
        displayNumber = json.optString("displayNumber", displayNumber);
        statusFlag = json.optString("statusFlag", statusFlag);
        difficulty = json.optString("difficulty", difficulty);
        difficultyLevel = json.optString("difficultyLevel", difficultyLevel);
        imageUrl = json.optString("imageUrl", imageUrl);
        audioUrl = json.optString("audioUrl", audioUrl);
        voiceUrl = json.optString("voiceUrl", voiceUrl);
        audioData = json.optString("audioData", audioData);
        wordText = json.optString("wordText", wordText);
        wordPinyin = json.optString("wordPinyin", wordPinyin);
        extra = json.optString("extra", extra);
        extraText = json.optString("extraText", extraText);
        extraData = json.optString("extraData", extraData);
        sudokuData = json.optString("sudokuData", sudokuData);
        articleTitle = json.optString("articleTitle", articleTitle);
        articleAuthor = json.optString("articleAuthor", articleAuthor);
        articleIntro = json.optString("articleIntro", articleIntro);
        articleAudio = json.optString("articleAudio", articleAudio);
        videoId = json.optString("videoId", videoId);
        videoName = json.optString("videoName", videoName);
        videoUrl = json.optString("videoUrl", videoUrl);
        videoCover = json.optString("videoCover", videoCover);
        videoCoverUrl = json.optString("videoCoverUrl", videoCoverUrl);
        videoDesc = json.optString("videoDesc", videoDesc);
        videoSummary = json.optString("videoSummary", videoSummary);
        id = json.optString("id", id);
        title = json.optString("title", title);
        rawAnswer = json.optString("rawAnswer", rawAnswer);
        textAnswer = json.optString("textAnswer", textAnswer);
        videoGroupId = json.optString("videoGroupId", videoGroupId);
        articleIndex = json.optInt("articleIndex", articleIndex);
        videoPracticeFlag = json.optInt("videoPracticeFlag", videoPracticeFlag);
        // optBoolean takes only boolean values or their text, so for keys read this way a 1/0
        // number leaves the field false.
        videoShown = json.optBoolean("videoShown", videoShown);
        type = json.optInt("type", type);
        questionType = json.optInt("questionType", questionType);
        objectType = json.optInt("objectType", objectType);
        subType = json.optInt("subType", subType);
        showType = json.optInt("showType", showType);
        displayType = json.optInt("displayType", displayType);
        contentType = json.optInt("contentType", contentType);
        viewType = json.optInt("viewType", viewType);
        subject = json.optInt("subject", subject);
        subjectType = json.optInt("subjectType", subjectType);
        score = json.optInt("score", score);
        scoreLevel = json.optInt("scoreLevel", scoreLevel);
        // Here index is the constructor's parameter, not the field: with no "index" key the list
        // position stays (position 3 gives 3), while {"index": 7} gives 7.
        this.index = json.optInt("index", index);
        indexInParent = json.optInt("indexInParent", indexInParent);
        groupIndex = json.optInt("groupIndex", groupIndex);
        groupType = json.optInt("groupType", groupType);
        groupFlag = json.optInt("groupFlag", groupFlag);
        choiceIndex = json.optInt("choiceIndex", choiceIndex);
        // A stored 1 means true; any other number means false, and a missing key keeps false.
        flag = json.optInt("flag", flag ? 1 : 0) == 1;
        filterFlag = json.optInt("filterFlag", filterFlag);
        tipsFlag = json.optInt("tipsFlag", tipsFlag);
        answerState = json.optInt("answerState", answerState);
        answerStatus = json.optInt("answerStatus", answerStatus);
        rightState = json.optInt("rightState", rightState);
        readStatus = json.optInt("readStatus", readStatus);
        readingType = json.optInt("readingType", readingType);
        articleType = json.optInt("articleType", articleType);
        redoTimes = json.optInt("redoTimes", redoTimes);
        redoCount = json.optInt("redoCount", redoCount);
        revisedCount = json.optInt("revisedCount", revisedCount);
        reviseCount = json.optInt("reviseCount", reviseCount);
        correctionCount = json.optInt("correctionCount", correctionCount);
        firstAnswerCount = json.optInt("firstAnswerCount", firstAnswerCount);
        presetBlankCount = json.optInt("presetBlankCount", presetBlankCount);
        totalCount = json.optInt("totalCount", totalCount);
        rightCount = json.optInt("rightCount", rightCount);
        correctCount = json.optInt("correctCount", correctCount);
        errorCount = json.optInt("errorCount", errorCount);
        tipsCardState = json.optInt("tipsCardState", tipsCardState);
        answerCardState = json.optInt("answerCardState", answerCardState);
        videoType = json.optInt("videoType", videoType);
        videoFlag = json.optInt("videoFlag", videoFlag);
        videoPractice = json.optInt("videoPractice", videoPractice);
        videoQuestionCount = json.optInt("videoQuestionCount", videoQuestionCount);
        videoDuration = json.optInt("videoDuration", videoDuration);
        spendTime = json.optLong("spendTime", spendTime);
        readTime = json.optLong("readTime", readTime);
        answerTime = json.optLong("answerTime", answerTime);
        // Its own saved form holds true/false, the server's answer lists 1/0.
        isRight = json.optBoolean("isRight", isRight) || json.optInt("isRight") == 1;
        // Same double test as isRight: {"isFirstRight": true} passes the first test,
        // {"isFirstRight": 1} the second, and a missing key gives false.
        isFirstRight = json.optBoolean("isFirstRight", isFirstRight) || json.optInt("isFirstRight") == 1;
        isAdapt = json.optBoolean("isAdapt", isAdapt);
        isAi = json.optBoolean("isAi", isAi);
        isPassed = json.optBoolean("isPassed", isPassed);
        isChecked = json.optBoolean("isChecked", isChecked);
        isPoetryQuestion = json.optBoolean("isPoetryQuestion", isPoetryQuestion);
        isPoetryWQuestion = json.optBoolean("isPoetryWQuestion", isPoetryWQuestion);
        correct = json.optBoolean("correct", correct);
        selectable = json.optBoolean("selectable", selectable);
        selected = json.optBoolean("selected", selected);
        expanded = json.optBoolean("expanded", expanded);
        grouped = json.optBoolean("grouped", grouped);
        hasSubGroup = json.optBoolean("hasSubGroup", hasSubGroup);
        hideTitle = json.optBoolean("hideTitle", hideTitle);
        multiSolution = json.optBoolean("multiSolution", multiSolution);
        showRightAnswer = json.optBoolean("showRightAnswer", showRightAnswer);
        showSolutionCount = json.optBoolean("showSolutionCount", showSolutionCount);
        showTypeDesc = json.optBoolean("showTypeDesc", showTypeDesc);
        hasSingleAnswer = json.optBoolean("hasSingleAnswer", hasSingleAnswer);
        fillWidth = json.optBoolean("fillWidth", fillWidth);
        needHolidayHint = json.optBoolean("needHolidayHint", needHolidayHint);
        integralDisabled = json.optBoolean("integralDisabled", integralDisabled);
        noScore = json.optBoolean("noScore", noScore);
        inCourseSection = json.optBoolean("inCourseSection", inCourseSection);
        fromResult = json.optBoolean("fromResult", fromResult);
        // toJson writes "questionID", so the lower-case key is only a second choice. optString
        // without a fallback gives an empty string when that key is missing too.
        if (TextUtils.isEmpty(questionId)) {
            questionId = json.optString("questionId");
        }
        // TextUtils.isEmpty covers both null and "", so an empty question text is also replaced by
        // content, which may itself be null.
        if (TextUtils.isEmpty(question)) {
            question = content;
        }
        // Must run before the viewType default below, which copies the resolved questionType:
        // {"type": 5} with no "questionType" ends with questionType 5 and viewType 5.
        if (questionType == 0) {
            questionType = type;
        }
        // Tests the key, not the value, so an explicit "viewType": 0 is kept.
        if (!json.has("viewType")) {
            // The overview's rows are of their questions' type.
            viewType = questionType;
        }
        // opt returns the raw value, so each list may arrive as a JSON array or as its text;
        // parseAnswers handles both.
        rightAnswers = parseAnswers(json.opt("rightAnswers"));
        originAnswers = parseAnswers(json.opt("originAnswers"));
        currentAnswers = parseAnswers(json.opt("currentAnswers"));
        firstAnswers = parseAnswers(json.opt("firstAnswers"));
        userAnswers = parseAnswers(json.opt("userAnswers"));
        revisedAnswers = parseAnswers(json.opt("revisedAnswers"));
        answerList = parseAnswers(json.opt("answerList"));
        // has() picks the key, so when both keys are present "choices" wins.
        Object options = json.opt(json.has("choices") ? "choices" : "options");
        // The value is turned back into text and re-parsed: {"options": ["A", "B"]} gives two
        // choices with indexes 0 and 1.
        choices = parseChoiceList(options == null ? null : options.toString());
        JSONArray blanks = json.optJSONArray("blankList");
        // Each element is kept as text and appended to the list, which starts empty.
        for (int i = 0; blanks != null && i < blanks.length(); i++) {
            blankList.add(blanks.optString(i));
        }
        JSONArray numbers = json.optJSONArray("numberList");
        // An element that is not numeric becomes 0 rather than being skipped.
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            numberList.add(numbers.optInt(i));
        }
        JSONArray subs = json.optJSONArray("subQuestions");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            // Recursive: each sub-question is read by the same rules, with its position in the
            // array as its index; an entry that is not an object still gives an empty
            // sub-question.
            QuestionInfo sub = new QuestionInfo(subs.optJSONObject(i), i);
            // The back link and indexInParent are set after the sub's own parse, so the position
            // in the array wins over any stored value.
            sub.parentQuestion = this;
            sub.indexInParent = i;
            subQuestions.add(sub);
        }
    }

    /** The answers of a JSON array (or its text): each {"answer": ..} or a plain string. */
    public static List<AnswerInfo> parseAnswerList(String text) {
        // Null or empty text gives an empty list.
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<AnswerInfo>();
        }
        try {
            // Array text is parsed and handed to parseAnswers, which takes its JSONArray branch,
            // so the two methods do not call each other endlessly.
            return parseAnswers(new JSONArray(text));
        } catch (JSONException e) {
            List<AnswerInfo> list = new ArrayList<AnswerInfo>();
            AnswerInfo answer = new AnswerInfo();
            answer.answer = text;
            answer.content = text;
            list.add(answer);
            return list;
        }
    }

    /**
     * Entry point for raw JSON values: a JSONArray gives one AnswerInfo per element, null gives an
     * empty list, and anything else goes through parseAnswerList as text.
     */
    public static List<AnswerInfo> parseAnswers(Object value) {
        if (value instanceof JSONArray) {
            List<AnswerInfo> list = new ArrayList<AnswerInfo>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(new AnswerInfo(array.opt(i)));
            }
            return list;
        }
        // A JSON object is turned into text here, fails to parse as an array, and so becomes one
        // answer holding that text.
        return value == null ? new ArrayList<AnswerInfo>() : parseAnswerList(value.toString());
    }

    /** The options of a JSON array (or its text): each {"content": ..} or a plain string. */
    public static List<ChoiceInfo> parseChoiceList(String text) {
        // Returned as is on empty input or on text that does not parse, so callers get an empty
        // list rather than null.
        List<ChoiceInfo> list = new ArrayList<ChoiceInfo>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // Each choice gets its position in the array as its index.
                list.add(new ChoiceInfo(array.opt(i), i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The text a signed answer is signed over: the seed with its characters in order. */
    public static String toSignText(String seed) {
        // Null gives an empty string; otherwise only leading and trailing whitespace is removed,
        // so " ab " gives "ab".
        return seed == null ? "" : seed.trim();
    }

    /**
     * Each answer writes itself through AnswerInfo.toJson; an empty list gives an empty array.
     */
    private static JSONArray toJsonArray(List<AnswerInfo> answers) {
        JSONArray array = new JSONArray();
        for (AnswerInfo answer : answers) {
            array.put(answer.toJson());
        }
        return array;
    }

    /** The question as JSON, in the form the JSON constructor reads. */
    public JSONObject toJson() {
        // Writes each key in the spelling the JSON constructor reads first (for example
        // "questionID" and "homeworkID"), so its output can be passed back to that constructor.
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key instead of storing it, so a null string field
            // is simply absent and reads back as null. The exceptions are questionId, which reads
            // back as an empty string, and question, which reads back as content.
            json.put("questionID", questionId);
            json.put("question", question);
            json.put("content", content);
            json.put("contentJson", contentJson);
            json.put("questionContent", questionContent);
            json.put("materialContent", materialContent);
            json.put("shortQuestion", shortQuestion);
            json.put("sortQuestion", sortQuestion);
            json.put("rightAnswer", rightAnswer);
            json.put("answerJson", answerJson);
            json.put("answerContent", answerContent);
            json.put("answerAttachment", answerAttachment);
            json.put("answerExplain", answerExplain);
            json.put("analysis", analysis);
            json.put("userAnswer", userAnswer);
            json.put("userAnswerExtra", userAnswerExtra);
            json.put("answerDetail", answerDetail);
            json.put("colorNote", colorNote);
            json.put("signSeed", signSeed);
            json.put("otherAnswerRight", otherAnswerRight);
            json.put("pkOtherRight", pkOtherRight);
            json.put("redoAnswerID", redoAnswerId);
            json.put("questionCategory", questionCategory);
            json.put("typeCode", typeCode);
            json.put("typeTitle", typeTitle);
            json.put("partId", partId);
            json.put("sectionID", sectionId);
            json.put("sectionName", sectionName);
            json.put("sectionTitle", sectionTitle);
            json.put("sectionCode", sectionCode);
            json.put("courseSectionName", courseSectionName);
            json.put("homeworkID", homeworkId);
            json.put("groupId", groupId);
            json.put("subGroupId", subGroupId);
            json.put("groupName", groupName);
            json.put("groupTitle", groupTitle);
            json.put("packId", packId);
            json.put("moduleId", moduleId);
            json.put("strandCode", strandCode);
            json.put("complexQuestionId", complexQuestionId);
            json.put("parentQuestionId", parentQuestionId);
            json.put("linkedQuestionId", linkedQuestionId);
            json.put("indexTag", indexTag);
            json.put("serialNumber", serialNumber);
            json.put("questionIndex", questionIndex);
            json.put("questionNo", questionNo);
            json.put("displayNumber", displayNumber);
            json.put("statusFlag", statusFlag);
            json.put("difficulty", difficulty);
            json.put("difficultyLevel", difficultyLevel);
            json.put("imageUrl", imageUrl);
            json.put("audioUrl", audioUrl);
            json.put("voiceUrl", voiceUrl);
            json.put("audioData", audioData);
            json.put("wordText", wordText);
            json.put("wordPinyin", wordPinyin);
            json.put("extra", extra);
            json.put("extraText", extraText);
            json.put("extraData", extraData);
            json.put("sudokuData", sudokuData);
            json.put("articleTitle", articleTitle);
            json.put("articleAuthor", articleAuthor);
            json.put("articleIntro", articleIntro);
            json.put("articleAudio", articleAudio);
            json.put("videoId", videoId);
            json.put("videoName", videoName);
            json.put("videoUrl", videoUrl);
            json.put("videoCover", videoCover);
            json.put("videoCoverUrl", videoCoverUrl);
            json.put("videoDesc", videoDesc);
            json.put("videoSummary", videoSummary);
            json.put("id", id);
            json.put("title", title);
            json.put("rawAnswer", rawAnswer);
            json.put("textAnswer", textAnswer);
            json.put("videoGroupId", videoGroupId);
            json.put("articleIndex", articleIndex);
            json.put("videoPracticeFlag", videoPracticeFlag);
            json.put("videoShown", videoShown);
            json.put("type", type);
            json.put("questionType", questionType);
            json.put("objectType", objectType);
            json.put("subType", subType);
            json.put("showType", showType);
            json.put("displayType", displayType);
            json.put("contentType", contentType);
            json.put("viewType", viewType);
            json.put("subject", subject);
            json.put("subjectType", subjectType);
            json.put("score", score);
            json.put("scoreLevel", scoreLevel);
            json.put("index", index);
            json.put("indexInParent", indexInParent);
            json.put("groupIndex", groupIndex);
            json.put("groupType", groupType);
            json.put("groupFlag", groupFlag);
            json.put("choiceIndex", choiceIndex);
            // Written as 1/0 to match how the constructor reads it.
            json.put("flag", flag ? 1 : 0);
            json.put("filterFlag", filterFlag);
            json.put("tipsFlag", tipsFlag);
            json.put("answerState", answerState);
            json.put("answerStatus", answerStatus);
            json.put("rightState", rightState);
            json.put("readStatus", readStatus);
            json.put("readingType", readingType);
            json.put("articleType", articleType);
            json.put("redoTimes", redoTimes);
            json.put("redoCount", redoCount);
            json.put("revisedCount", revisedCount);
            json.put("reviseCount", reviseCount);
            json.put("correctionCount", correctionCount);
            json.put("firstAnswerCount", firstAnswerCount);
            json.put("presetBlankCount", presetBlankCount);
            json.put("totalCount", totalCount);
            json.put("rightCount", rightCount);
            json.put("correctCount", correctCount);
            json.put("errorCount", errorCount);
            json.put("tipsCardState", tipsCardState);
            json.put("answerCardState", answerCardState);
            json.put("videoType", videoType);
            json.put("videoFlag", videoFlag);
            json.put("videoPractice", videoPractice);
            json.put("videoQuestionCount", videoQuestionCount);
            json.put("videoDuration", videoDuration);
            json.put("spendTime", spendTime);
            json.put("readTime", readTime);
            json.put("answerTime", answerTime);
            // Written as booleans, which the constructor's first test reads.
            json.put("isRight", isRight);
            json.put("isFirstRight", isFirstRight);
            json.put("isAdapt", isAdapt);
            json.put("isAi", isAi);
            json.put("isPassed", isPassed);
            json.put("isChecked", isChecked);
            json.put("isPoetryQuestion", isPoetryQuestion);
            json.put("isPoetryWQuestion", isPoetryWQuestion);
            json.put("correct", correct);
            json.put("selectable", selectable);
            json.put("selected", selected);
            json.put("expanded", expanded);
            json.put("grouped", grouped);
            json.put("hasSubGroup", hasSubGroup);
            json.put("hideTitle", hideTitle);
            json.put("multiSolution", multiSolution);
            json.put("showRightAnswer", showRightAnswer);
            json.put("showSolutionCount", showSolutionCount);
            json.put("showTypeDesc", showTypeDesc);
            json.put("hasSingleAnswer", hasSingleAnswer);
            json.put("fillWidth", fillWidth);
            json.put("needHolidayHint", needHolidayHint);
            json.put("integralDisabled", integralDisabled);
            json.put("noScore", noScore);
            json.put("inCourseSection", inCourseSection);
            json.put("fromResult", fromResult);
            // Written as arrays even when empty, so they read back as empty lists.
            json.put("rightAnswers", toJsonArray(rightAnswers));
            json.put("originAnswers", toJsonArray(originAnswers));
            json.put("currentAnswers", toJsonArray(currentAnswers));
            json.put("firstAnswers", toJsonArray(firstAnswers));
            json.put("userAnswers", toJsonArray(userAnswers));
            json.put("revisedAnswers", toJsonArray(revisedAnswers));
            json.put("answerList", toJsonArray(answerList));
            JSONArray options = new JSONArray();
            for (ChoiceInfo choice : choices) {
                options.put(choice.toJson());
            }
            // Always written under "choices", the key the constructor prefers over "options".
            json.put("choices", options);
            // JSONArray(Collection) takes the current elements in order.
            json.put("blankList", new JSONArray(blankList));
            json.put("numberList", new JSONArray(numberList));
            JSONArray subs = new JSONArray();
            // Each sub-question is written recursively; parentQuestion is left out, so the
            // recursion only goes downward.
            for (QuestionInfo sub : subQuestions) {
                subs.put(sub.toJson());
            }
            json.put("subQuestions", subs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
