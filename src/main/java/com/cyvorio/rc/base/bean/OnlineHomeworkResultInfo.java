/*
 * Parses a homework result response into score, reward, ranking and display fields plus a flat
 * list of questions. parse reads the data object and takes homework fields from data.homeworkInfo
 * or, when that object is absent, from data itself. It then builds questions either from
 * courseSectionList or through the overridable parseQuestionList, and finally calls
 * buildHomeworkQuestions, which adds one synthetic OCR question only when that step left the list
 * empty. showRightAnswer, questions and detailResults are set before the steps that use them, so
 * that order must be kept.
 */
package com.cyvorio.rc.base.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineHomeworkResultInfo extends BaseObject implements Serializable {

    public long endTime;

    public OnlineHomeworkInfo.OcrInfo ocrInfo;
    public String className;
    public String sectionName;
    public String content;
    public String voiceUrl;
    public String voiceDuration;
    public String voiceHeadPhoto;
    public boolean showRightAnswer;
    /**
     * Null until parse finds a data object; after that a fresh list is made on each parse.
     */
    public List<QuestionInfo> questions;
    /**
     * The same list as {@link #questions}, under the name the Chinese and dictation overviews
     * (and the subclasses that add to it) use.
     */
    public List<QuestionInfo> questionList;
    public String homeworkId;
    public ArrayList<OcrDetailCheckResult> detailResults;

    public int homeworkType;
    public int rank;
    public long startTime;
    public int spendTime;
    public int redoTimes;
    public int questionNum;
    /**
     * Taken from personalData when present, otherwise from homeworkInfo.
     */
    public float rightRate;
    public int rightQuestionNum;
    public boolean upperLimit;
    public int limitIntegral;
    public int addIntegral;
    public StudentRankInfo personalData;
    public List<StudentRankInfo> studentRanks = new ArrayList<>();
    public String questionType;
    public String teacherName;
    public boolean isHoliday;

    public int addCoin;
    public int subject;
    public int needRevise;
    public int onTime;
    public int onTimeAddIntegral; //按时提交奖励信用分
    public int redoCoinTip;
    public int showHomeworkRank;
    public List<CoinInfo> coinInfos;
    public boolean showRankFlag;

    //自定义题目数量
    public int customQuestionsNum;
    //一次性答对题目数量
    public int firstRightNum;

    public ButtonInfo buttonInfo;
    public int articleNum;//作文作业文章个数

    public boolean hasRenjiaoInfo;
    /** Holiday homework: the coins its completion earned and the text shown with them. */
    public int holidayCoin;
    public String holidayCoinDesc;
    /** Chinese holiday homework: the overview groups the questions by their titles. */
    public boolean groupByTitle;
    /** The homework's status as the server gives it (the reading overview resets it to 0). */
    public int status;
    public int grade;
    public String gradeName;
    public int publish;
    public String publishName;

    //大礼包
    public GiftBagInfo giftBagInfo;

    public boolean hasCourseSections;

    //提升底部弹窗
    public StrengthenAlertInfo strengthenAlert;

    //家长端解读链接(底部)
    public String bottomParentGuideUrl;

    //弹窗信息
    public LivePopWindowInfo popWindow;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without a data object parse stops after the inherited step, leaving questions,
        // questionList and detailResults null.
        JSONObject data = jsonObject.optJSONObject("data");
        if (null == data) {
            return;
        }

        JSONObject giftBagJson = data.optJSONObject("giftBagInfo");
        if (null != giftBagJson) {
            giftBagInfo = new GiftBagInfo(giftBagJson);
        }

        JSONObject extraJSONObject = data.optJSONObject("strengthenAlert");
        if (null != extraJSONObject) {
            strengthenAlert = new StrengthenAlertInfo(extraJSONObject);
        }
        bottomParentGuideUrl = data.optString("bottomParentGuideUrl");

        JSONObject buttonJson = data.optJSONObject("buttonInfo");
        if (null != buttonJson) {
            buttonInfo = new ButtonInfo();
            buttonInfo.picUrl = buttonJson.optString("picUrl");
            buttonInfo.content = buttonJson.optString("content");
        }
        JSONObject windowJson = data.optJSONObject("popWindow");
        if (null != windowJson) {
            popWindow = new LivePopWindowInfo();
            popWindow.parse(windowJson);
        }
        // getJSONObject throws on the first entry that is not an object; the catch then ends the
        // loop, so students before it are kept and the rest are dropped.
        if (data.has("studentList")) {
            try {
                JSONArray jsonArray = data.optJSONArray("studentList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject student = jsonArray.getJSONObject(i);
                    StudentRankInfo info = new StudentRankInfo(student);
                    studentRanks.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // personalData wins for rightRate; the homeworkInfo value below is read only if this
        // leaves it at 0.
        if (data.has("personalData")) {
            JSONObject jsonObject1 = data.optJSONObject("personalData");
            personalData = new StudentRankInfo(jsonObject1);
            rightRate = personalData.rightRate;
        }

        // Some responses put the homework fields directly in data, so data itself stands in for a
        // missing homeworkInfo object.
        JSONObject homeworkInfo = data.optJSONObject("homeworkInfo");
        if (homeworkInfo == null) {
            homeworkInfo = data;
        }

        status = homeworkInfo.optInt("status");
        // Each of these three prefers homeworkInfo, then data, then zero or the empty string; for
        // example, homeworkInfo without groupByTitle and data with groupByTitle 1 gives true. When
        // homeworkInfo is data itself, both lookups read the same object.
        holidayCoin = homeworkInfo.optInt("holidayCoin", data.optInt("holidayCoin"));
        holidayCoinDesc = homeworkInfo.optString("holidayCoinDesc", data.optString("holidayCoinDesc"));
        groupByTitle = homeworkInfo.optInt("groupByTitle", data.optInt("groupByTitle")) == 1;

        // hasRenjiaoInfo follows the presence of the key; without it the four fields keep their
        // defaults.
        if (homeworkInfo.has("renjiaoinfo")) {
            hasRenjiaoInfo = true;
            JSONObject job = homeworkInfo.optJSONObject("renjiaoinfo");
            grade = job.optInt("grade");
            gradeName = job.optString("gradeName");
            publish = job.optInt("publish");
            publishName = job.optString("publishName");
        }

        // Runs when there was no personalData or its rightRate was exactly 0; a NaN from a
        // personalData entry without rightRate is not equal to 0 and is kept, and a homeworkInfo
        // without rightRate also yields NaN from optDouble.
        if (rightRate == 0) {
            rightRate = (float) homeworkInfo.optDouble("rightRate");
        }

        customQuestionsNum = homeworkInfo.optInt("customQuestionsNum");
        firstRightNum = homeworkInfo.optInt("firstRightNum");
        questionNum = homeworkInfo.optInt("questionNum");
        startTime = homeworkInfo.optLong("startTime");
        rightQuestionNum = homeworkInfo.optInt("rightQuestionNum");
        addIntegral = homeworkInfo.optInt("addIntegral");
        redoTimes = homeworkInfo.optInt("redoTimes");
        spendTime = homeworkInfo.optInt("spendTime");
        homeworkType = homeworkInfo.optInt("homeworkType");
        subject = homeworkInfo.optInt("subject");
        // revise takes priority over needRevise whenever the key exists, even when its value is 0.
        if (homeworkInfo.has("revise")) {
            needRevise = homeworkInfo.optInt("revise");
        } else {
            needRevise = homeworkInfo.optInt("needRevise");
        }
        // Left null, or at its previous value, when the key is missing.
        if (homeworkInfo.has("questionType")) {
            questionType = homeworkInfo.optString("questionType");
        }
        teacherName = homeworkInfo.optString("teacherName");
        voiceHeadPhoto = homeworkInfo.optString("voiceHeadPhoto");
        voiceUrl = homeworkInfo.optString("voiceUrl");
        voiceDuration = homeworkInfo.optString("voiceDuration");
        // optString turns a number into its text, so both 1 and "1" set the flag and any other
        // value clears it; showRankFlag below follows the same rule, while showHomeworkRank keeps
        // the raw int.
        upperLimit = "1".equals(homeworkInfo.optString("upperLimit"));
        limitIntegral = homeworkInfo.optInt("limitIntegral");

        showRankFlag = "1".equals(homeworkInfo.optString("showHomeworkRank"));
        className = homeworkInfo.optString("className");
        // Must be set before the question parsing below, which copies it into every question and
        // into their lead and sub questions.
        showRightAnswer = homeworkInfo.optInt("showRightAnswer") == 1;
        // Both names point to one list, so additions by subclasses or by buildHomeworkQuestions
        // show under both.
        questions = new ArrayList<QuestionInfo>();
        questionList = questions;
        homeworkId = homeworkInfo.optString("homeworkId", data.optString("homeworkId"));

        // The course-section path bypasses parseQuestionList, so subclass overrides of it do not
        // run for such responses.
        if (data.has("courseSectionList")) {
            hasCourseSections = true;
            parseCourseSections(data);
        } else {
            parseQuestionList(data);
        }
        // A new list each parse; buildHomeworkQuestions fills it and hands the same object to the
        // synthetic question.
        detailResults = new ArrayList<>();
        buildHomeworkQuestions(data);

        onTime = homeworkInfo.optInt("onTime");
        onTimeAddIntegral = homeworkInfo.optInt("onTimeAddIntegral", 0);

        endTime = homeworkInfo.optLong("endTime");

        // These optional keys leave the field untouched when absent, so a new object keeps 0.
        if (homeworkInfo.has("redoCoinTip")) {
            redoCoinTip = homeworkInfo.optInt("redoCoinTip", 0);
        }

        if (homeworkInfo.has("addCoin")) {
            addCoin = homeworkInfo.optInt("addCoin", 0);
        }

        // As with studentList, a non-object entry ends the loop through the catch, keeping the
        // coins read before it.
        if (homeworkInfo.has("coinInfo")) {
            coinInfos = new ArrayList<>();
            try {
                JSONArray jsonArray = homeworkInfo.optJSONArray("coinInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    CoinInfo info = new CoinInfo();
                    info.content = jsonObject1.optString("content");
                    info.coinNum = jsonObject1.optInt("coinNum", 0);
                    coinInfos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (homeworkInfo.has("rank")) {
            rank = homeworkInfo.optInt("rank");
        }

        // ocrInfo is built only when the key holds an object.
        if (homeworkInfo.has("ocrInfo")) {
            JSONObject ocrJson = homeworkInfo.optJSONObject("ocrInfo");
            if (null != ocrJson) {
                ocrInfo = new OnlineHomeworkInfo.OcrInfo(ocrJson);

            }
        }
        isHoliday = homeworkInfo.optBoolean("isHoliday");
        sectionName = homeworkInfo.optString("sectionName");
        showHomeworkRank = homeworkInfo.optInt("showHomeworkRank");
        articleNum = homeworkInfo.optInt("articleNum"); //作文个数
    }

    /**
     * 没有题目时，按 OCR 作业（类型 7）的批改结果生成一道题目
     */
    protected void buildHomeworkQuestions(JSONObject data) {
        // Any question parsed earlier means no synthetic one is added.
        if (questions != null && questions.size() > 0) {
            return;
        }
        // Reads data.homeworkInfo directly, not the fallback used by parse; when that object is
        // missing, content is untouched and the type check is skipped, so the synthetic question
        // is still built.
        JSONObject homeworkInfo = data.optJSONObject("homeworkInfo");
        if (homeworkInfo != null) {
            content = homeworkInfo.optString("content");
            if (homeworkInfo.optInt("homeworkType") != 7) return;
        }

        // Collects totals over all pages; with no taskDetail it is still added, with zero counts
        // and an empty result list.
        QuestionInfo questionInfo0 = new QuestionInfo();
        JSONArray jsonArray = data.optJSONArray("taskDetail");
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int j = 0; j < len; j++) {
                OcrDetailCheckResult result = new OcrDetailCheckResult();
                // taskId and assignOcrType sit at the data level, so every page result gets the
                // same values.
                result.taskId = data.optInt("taskId");
                result.assignOcr = data.optInt("assignOcrType") == 1;
                JSONObject info = data.optJSONObject("homeworkInfo");
                if (info != null) {
                    result.commitCnt = info.optInt("commitCnt");
                    result.homeworkType = info.optInt("homeworkType");
                    result.content = info.optString("content");
                }

                JSONObject jsonObject = jsonArray.optJSONObject(j);

                result.imgId = jsonObject.optInt("imgId");
                result.totalCount = jsonObject.optInt("totalCount");
                result.correctCount = jsonObject.optInt("correctCount");
                result.errorCount = jsonObject.optInt("errorCount");
                result.rightRate = jsonObject.optInt("rightRate");
                result.imgUrl = jsonObject.optString("imgUrl");
                result.imgUrlMini = jsonObject.optString("imgUrlMini");
                result.pageNo = jsonObject.optString("pageNo");
                result.isFeedback = jsonObject.optInt("isFeedback") == 1;
                result.status = jsonObject.optInt("status");

                JSONArray jsonArray1 = jsonObject.optJSONArray("result");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                        Point point = new Point();
                        // pos is read as left, top, right and bottom, in that order.
                        JSONArray jsonArray2 = jsonObject1.optJSONArray("pos");
                        point.left = (float) jsonArray2.optDouble(0);
                        point.top = (float) jsonArray2.optDouble(1);
                        point.right = (float) jsonArray2.optDouble(2);
                        point.bottom = (float) jsonArray2.optDouble(3);
                        // Anything other than answer 1, including a missing answer, marks the box
                        // wrong.
                        point.isWrong = jsonObject1.optInt("answer") != 1;
                        if (jsonObject1.has("reason")) {
                            point.reason = jsonObject1.optString("reason");
                        }
                        if (jsonObject1.has("knowName")) {
                            point.knowName = jsonObject1.optString("knowName");
                        }
                        if (jsonObject1.has("reasonex")) {
                            point.reasonEx = jsonObject1.optString("reasonex");
                        }
                        if (jsonObject1.has("feedback")) {
                            point.feedback = jsonObject1.optInt("feedback");
                        }
                        JSONObject cont = jsonObject1.optJSONObject("content");
                        point.contentData = cont.optString("data");
                        result.points.add(point);
                    }
                }
                // Page counts add up: pages with correct, error and total of 3, 1, 4 and 5, 0, 5
                // give 8, 1 and 9.
                questionInfo0.correctCount += result.correctCount;
                questionInfo0.errorCount += result.errorCount;
                questionInfo0.totalCount += result.totalCount;
                detailResults.add(result);
            }
        }
        questionInfo0.typeCode = "7";
        // Shares the detailResults list rather than copying it.
        questionInfo0.ocrResults = detailResults;
        questions.add(questionInfo0);
    }

    /**
     * 解析三级课程
     */
    private void parseCourseSections(JSONObject jsonObject) {

        // Flattens courseSectionList, then each section's questionList groups, then each group's
        // list, into questions, marking each question inCourseSection.
        JSONArray courseSections = jsonObject.optJSONArray("courseSectionList");
        if (courseSections != null && courseSections.length() > 0) {
            // num runs across every section and group, so index is the question's position in the
            // flat list; choiceIndex instead restarts in each inner list.
            int num = 0;
            for (int p = 0; p < courseSections.length(); p++) {
                JSONObject courseSect = courseSections.optJSONObject(p);
                JSONArray questionlists = courseSect.optJSONArray("questionList");
                for (int q = 0; q < questionlists.length(); q++) {

                    JSONArray questionList = questionlists.optJSONObject(q).optJSONArray("list");
                    if (questionList == null) {
                        continue;
                    }
                    //题型循环遍历
                    for (int i = 0, choiceIndex = 0; i < questionList.length(); i++) {
                        JSONObject jsonObject1 = questionList.optJSONObject(i);
                        QuestionInfo questionInfo = new QuestionInfo(jsonObject1);
                        questionInfo.showRightAnswer = showRightAnswer;

                        // Only the first question of a section's first group carries the section
                        // name.
                        if (q == 0 && i == 0) {
                            questionInfo.courseSectionName = courseSect.optString("courseSectionName");
                        }

                        if (questionInfo.leadQuestions != null && questionInfo.leadQuestions.size() > 0) {
                            for (QuestionInfo info : questionInfo.leadQuestions) {
                                info.showRightAnswer = showRightAnswer;
                            }
                        }

                        if (questionInfo.subQuestions != null && questionInfo.subQuestions.size() > 0) {
                            for (QuestionInfo info : questionInfo.subQuestions) {
                                info.showRightAnswer = showRightAnswer;
                            }
                        }

                        // Only these five types take a choiceIndex; a list holding type 13, then a
                        // type outside this set, then type 43 gives choiceIndex 0, none and 1,
                        // while index keeps counting.
                        if (questionInfo.questionType == 13 || questionInfo.questionType == 43
                                || questionInfo.questionType == 56 || questionInfo.questionType == 36
                                || questionInfo.questionType == 44) {
                            questionInfo.choiceIndex = choiceIndex;
                            choiceIndex++;

                            // Lead questions go in front of sub questions in one subQuestions
                            // list, each tagged with the parent's groupId and inCourseSection,
                            // then renumbered from 0; two leads and three subs become indices 0 to
                            // 4, with the leads at 0 and 1.
                            if (questionInfo.questionType == 43) {

                                List<QuestionInfo> infolist = new ArrayList<>();
                                for (int k = 0; k < questionInfo.leadQuestions.size(); k++) {
                                    questionInfo.leadQuestions.get(k).inCourseSection = true;
                                    questionInfo.leadQuestions.get(k).groupId = questionInfo.groupId;
                                }
                                infolist.addAll(questionInfo.leadQuestions);
                                for (int k = 0; k < questionInfo.subQuestions.size(); k++) {
                                    questionInfo.subQuestions.get(k).inCourseSection = true;
                                    questionInfo.subQuestions.get(k).groupId = questionInfo.groupId;
                                }
                                infolist.addAll(questionInfo.subQuestions);
                                questionInfo.subQuestions = infolist;

                                for (int k = 0; k < questionInfo.subQuestions.size(); k++) {
                                    questionInfo.subQuestions.get(k).index = k;
                                }
                                // Gets the parent's section name, which is null unless this
                                // question opened its section.
                                questionInfo.subQuestions.get(0).courseSectionName = questionInfo.courseSectionName;
                            } else if (questionInfo.questionType == 13 || questionInfo.questionType == 36 || questionInfo.questionType == 44) {
                                // For these types only sub questions are tagged; lead questions
                                // keep their own values.
                                if (questionInfo.subQuestions != null && questionInfo.subQuestions.size() > 0) {
                                    questionInfo.subQuestions.get(0).courseSectionName = questionInfo.courseSectionName;
                                    for (int k = 0; k < questionInfo.subQuestions.size(); k++) {
                                        questionInfo.subQuestions.get(k).inCourseSection = true;
                                        questionInfo.subQuestions.get(k).groupId = questionInfo.groupId;
                                    }
                                }
                            }
                        }
                        questionInfo.index = num++;
                        // Blanks (BlankInfo.blankMap) hold plain answer strings; whether their right answers
                        // show follows the question's own showRightAnswer, set above.

                        questionInfo.inCourseSection = true;
                        questions.add(questionInfo);
                    }
                }
            }
        }
    }

    /**
     * Default path for a plain data.list; subclasses replace it to read other layouts.
     */
    protected void parseQuestionList(JSONObject data) {
        JSONArray jsonArray2 = data.optJSONArray("list");
        if (jsonArray2 != null) {
            //题型循环遍历
            for (int i = 0, choiceIndex = 0; i < jsonArray2.length(); i++) {
                // index is the position in the list, while choiceIndex counts only the five types
                // checked below and restarts with each call.
                QuestionInfo questionInfo = new QuestionInfo(jsonArray2.optJSONObject(i));
                questionInfo.showRightAnswer = showRightAnswer;
                if (questionInfo.leadQuestions != null && questionInfo.leadQuestions.size() > 0) {
                    for (QuestionInfo info : questionInfo.leadQuestions) {
                        info.showRightAnswer = showRightAnswer;
                    }
                }

                if (questionInfo.subQuestions != null && questionInfo.subQuestions.size() > 0) {
                    for (QuestionInfo info : questionInfo.subQuestions) {
                        info.showRightAnswer = showRightAnswer;
                    }
                }
                if (questionInfo.questionType == 13 || questionInfo.questionType == 43
                        || questionInfo.questionType == 56 || questionInfo.questionType == 36
                        || questionInfo.questionType == 44) {
                    questionInfo.choiceIndex = choiceIndex;
                    choiceIndex++;

                    // The same lead-then-sub merge as the course-section path, without groupId or
                    // inCourseSection tagging.
                    if (questionInfo.questionType == 43) {
                        List<QuestionInfo> infolist = new ArrayList<>();
                        infolist.addAll(questionInfo.leadQuestions);
                        infolist.addAll(questionInfo.subQuestions);
                        questionInfo.subQuestions = infolist;
                        for (int j = 0; j < questionInfo.subQuestions.size(); j++) {
                            questionInfo.subQuestions.get(j).index = j;
                        }
                    }
                }

                questionInfo.index = i;
                // Blanks (BlankInfo.blankMap) hold plain answer strings; whether their right answers
                // show follows the question's own showRightAnswer, set above.

                //诗词朗读的处理
                if (questionInfo.questionType == 67 || questionInfo.questionType == 76) {
                    // A poem question is replaced by one entry per module parsed from its
                    // contentJson; the question itself is not added.
                    OnlinePoemReadInfo onlinePoemReadInfo = new OnlinePoemReadInfo();
                    try {
                        // A contentJson that fails to parse is only logged, and the loop then runs
                        // over whatever modules the parser holds.
                        onlinePoemReadInfo.parseWithQuestions(new JSONObject(questionInfo.contentJson), questionInfo.subQuestions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < onlinePoemReadInfo.modules.size(); j++) {
                        // Rebuilt from the same element so each module gets its own QuestionInfo
                        // instead of sharing one.
                        QuestionInfo questionInfo1 = new QuestionInfo(jsonArray2.optJSONObject(i));
                        if (onlinePoemReadInfo.modules.get(j).questions != null && onlinePoemReadInfo.modules.get(j).questions.size() > 0) {
                            questionInfo1.subQuestions = onlinePoemReadInfo.modules.get(j).questions;
                        } else {
                            // A module with no questions gets an empty subQuestions list rather
                            // than the question's parsed ones.
                            questionInfo1.subQuestions.clear();
                        }
                        for (int k = 0; k < questionInfo1.subQuestions.size(); k++) {
                            questionInfo1.subQuestions.get(k).parentQuestion = questionInfo1;
                            questionInfo1.subQuestions.get(k).typeCode = "48";
                            if (questionInfo1.subQuestions.get(k).questionType == 77) {
                                // All type 77 sub questions of a module share one module object,
                                // so the media fields written by the last of them are the ones
                                // kept.
                                questionInfo1.subQuestions.get(k).poemModule = onlinePoemReadInfo.modules.get(j);

                                try {
                                    JSONObject jsonObject = new JSONObject(questionInfo1.subQuestions.get(k).contentJson);
                                    questionInfo1.subQuestions.get(k).poemModule.audioUrl = jsonObject.optString("audio_url");
                                    questionInfo1.subQuestions.get(k).poemModule.videoUrl = jsonObject.optString("video_url");
                                    questionInfo1.subQuestions.get(k).poemModule.coverImage = jsonObject.optString("cover_image");
                                    questionInfo1.subQuestions.get(k).poemModule.type = jsonObject.optInt("type");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        questionInfo1.typeCode = "48";
                        // The module's content and id replace the question's own, and statusFlag
                        // is reset.
                        questionInfo1.contentJson = onlinePoemReadInfo.modules.get(j).contentJson;
                        questionInfo1.moduleId = onlinePoemReadInfo.modules.get(j).id;
                        questionInfo1.statusFlag = "0";
                        questions.add(questionInfo1);
                    }

                } else {
                    questions.add(questionInfo);
                }
            }
        }
    }

    /**
     * Plain holder built from one studentList or personalData entry; missing keys give empty
     * strings, zeros or false, except rightRate, which becomes NaN.
     */
    public static class StudentRankInfo implements Serializable {
        public String studentId;
        public String studentName;
        public String headIcon;
        public long addTime;
        public String commitTime;
        public boolean commitFlag;
        public boolean isVip;
        public float rightRate;
        public String gradeId;
        public int vipType;
        public int integral;
        public int rankNo;
        public String headPhotoFrame;
        public String school;
        public int winCount;
        public long timeCost;
        public String level;
        public String className;
        public String gradeName;
        public String title;

        public StudentRankInfo(JSONObject jsonObject) {
            studentId = jsonObject.optString("studentId");
            studentName = jsonObject.optString("studentName");
            headIcon = jsonObject.optString("headIcon");
            commitTime = jsonObject.optString("commitTime");
            commitFlag = jsonObject.optBoolean("commitFlag");
            addTime = jsonObject.optLong("addTime");
            rightRate = (float) jsonObject.optDouble("rightRate");
            isVip = jsonObject.optBoolean("isVip");
            gradeId = jsonObject.optString("gradeId");
            vipType = jsonObject.optInt("vipType");
            integral = jsonObject.optInt("integral");
            headPhotoFrame = jsonObject.optString("headPhotoFrame");
            school = jsonObject.optString("school");
            winCount = jsonObject.optInt("winCount");
            rankNo = jsonObject.optInt("rankNo");
            timeCost = jsonObject.optLong("timeCost");
            level = jsonObject.optString("level");
            className = jsonObject.optString("className");
            gradeName = jsonObject.optString("gradeName");
            title = jsonObject.optString("title");
        }
    }

    public static class CoinInfo extends BaseObject {
        public String content;
        public int coinNum;
    }


    /**
     * Adds a binding status and a guide link to the gift-bag fields; a null object leaves every
     * field null or 0.
     */
    public static class StrengthenAlertInfo extends GiftBagInfo {

        public int bindStatus;
        public String parentGuideUrl;

        public StrengthenAlertInfo(JSONObject extraJSONObject) {
            super(extraJSONObject);
            if (null != extraJSONObject) {
                bindStatus = extraJSONObject.optInt("bindStatus");
                parentGuideUrl = extraJSONObject.optString("parentGuideUrl");
            }

        }
    }

    public static class GiftBagInfo implements Serializable {

        public String title;
        public String buttonDesc;
        public String h5Url;
        public String imgUrl;
        public String eventId;

        public GiftBagInfo(JSONObject extraJSONObject) {
            if (null != extraJSONObject) {
                title = extraJSONObject.optString("title");
                buttonDesc = extraJSONObject.optString("buttonDesc");
                h5Url = extraJSONObject.optString("h5Url");
                imgUrl = extraJSONObject.optString("imgUrl");
                eventId = extraJSONObject.optString("eventId");
            }
        }
    }

    /**
     * Inner class, so it needs an enclosing instance; parse fills its two fields directly.
     */
    public class ButtonInfo extends BaseObject {
        public String picUrl;
        public String content;

    }
}
