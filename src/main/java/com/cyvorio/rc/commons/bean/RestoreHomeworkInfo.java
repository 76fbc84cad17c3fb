/*
 * Keeps the state of a homework attempt so it can be resumed: the questions, their type groups and
 * the answers given so far, together with timing and score. One constructor reads a saved file,
 * and the other starts from an OnlineQuestionInfo. addOrUpdateAnswer and findAnswer keep one
 * answer per questionId in answerList. save writes everything back as JSON to a file in the
 * restore directory, using the same keys the file constructor reads, so a saved snapshot can be
 * loaded again.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreHomeworkInfo {
    public String transaction;
    public String homeworkId;
    public String homeworkIdWithToken;
    public boolean isMatch;
    public boolean isExam;
    public int totalTime;
    public int questionNum;
    public int costTime;
    public int score;
    public int restoreIndex;
    public int subject;
    public String questionType = "";
    public List<QuestionInfo> questionList;
    public List<QuestionTypeInfo> questionTypeList;
    public List<RestoreAnswerInfo> answerList;

    /**
     * Any failure, such as an unreadable file or invalid JSON, is caught and printed. The fields
     * read so far are kept, the rest stay at their defaults, and lists not yet reached stay null.
     */
    public RestoreHomeworkInfo(File restoreFile) {
        try {
            String restoreString = FileUtils.readFile(restoreFile, "utf-8");
            JSONObject jsonObject = new JSONObject(restoreString);
            transaction = jsonObject.optString("transaction");
            homeworkId = jsonObject.optString("homeworkId");
            questionNum = jsonObject.optInt("questionNum");
            homeworkIdWithToken = jsonObject.optString("homeworkIdWithToken");
            isMatch = jsonObject.optInt("isMatch") == 1;
            isExam = jsonObject.optInt("isExam") == 1;
            totalTime = jsonObject.optInt("totalTime");
            costTime = jsonObject.optInt("costTime");
            score = jsonObject.optInt("score");
            restoreIndex = jsonObject.optInt("restoreIndex");
            subject = jsonObject.optInt("subject");
            questionType = jsonObject.optString("questionType");

            // questionList and answerList are always created here, even when their key is missing,
            // so after a successful parse they are empty rather than null.
            JSONArray questionListArray = jsonObject.optJSONArray("questionList");
            questionList = new ArrayList<QuestionInfo>();
            if (questionListArray != null) {
                for (int i = 0; i < questionListArray.length(); i++) {
                    JSONObject questionListItem = questionListArray.optJSONObject(i);
                    if (questionListItem != null) {
                        QuestionInfo questionInfo = new QuestionInfo(questionListItem);
                        questionList.add(questionInfo);
                    }
                }
            }

            // Unlike the other two lists, questionTypeList stays null when the key is absent.
            if (jsonObject.has("questionTypeList")) {
                questionTypeList = new ArrayList<>();
                JSONArray questionTypeListArray = jsonObject.optJSONArray("questionTypeList");
                for (int i = 0; i < questionTypeListArray.length(); i++) {
                    JSONObject questionTypeItem = questionTypeListArray.optJSONObject(i);
                    if (questionTypeItem != null) {
                        QuestionTypeInfo questionTypeInfo = new QuestionTypeInfo(questionTypeItem);
                        questionTypeList.add(questionTypeInfo);
                    }
                }
            }

            JSONArray answerListArray = jsonObject.optJSONArray("answerList");
            answerList = new ArrayList<RestoreAnswerInfo>();
            if (answerListArray != null) {
                for (int i = 0; i < answerListArray.length(); i++) {
                    JSONObject answerListItem = answerListArray.optJSONObject(i);
                    if (answerListItem != null) {
                        RestoreAnswerInfo answerInfo = new RestoreAnswerInfo(answerListItem);
                        answerList.add(answerInfo);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Starts a fresh attempt. The question lists are the same list objects as in questionInfo, not
     * copies. answerList stays null until addOrUpdateAnswer creates it, and homeworkIdWithToken,
     * restoreIndex and subject keep their defaults.
     */
    public RestoreHomeworkInfo(String transaction, OnlineQuestionInfo questionInfo) {
        this.transaction = transaction;
        homeworkId = questionInfo.homeworkId;
        isMatch = questionInfo.isMatch;
        isExam  = questionInfo.isExam;
        totalTime = questionInfo.totalTime;
        score = questionInfo.score;
        costTime = 0;
        questionList = questionInfo.questionList;
        questionNum = questionInfo.questionNum;
        questionTypeList = questionInfo.questionTypeList;
    }

    /**
     * Exceptions from building the JSON or writing the file are caught and printed, so the caller
     * gets no signal that a save failed.
     */
    public void save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transaction", transaction);
            jsonObject.put("homeworkId", homeworkId);
            jsonObject.put("homeworkIdWithToken", homeworkIdWithToken);
            jsonObject.put("isMatch", isMatch ? 1 : 0);
            jsonObject.put("isExam", isExam ? 1 : 0);
            jsonObject.put("totalTime", totalTime);
            jsonObject.put("costTime", costTime);
            jsonObject.put("score", score);
            jsonObject.put("questionNum", questionNum);
            jsonObject.put("restoreIndex", restoreIndex);
            jsonObject.put("subject", subject);
            jsonObject.put("questionType", questionType);

            JSONArray questionListArray = new JSONArray();
            if (questionList != null) {
                for (int i = 0; i < questionList.size(); i++) {
                    JSONObject questionListItem = questionList.get(i).toJson();
                    if (questionListItem != null) {
                        questionListArray.put(questionListItem);
                    }
                }
            }
            jsonObject.put("questionList", questionListArray);

            JSONArray questionTypeItemsArray = new JSONArray();
            // A null list is written as an empty array, so a reload always finds questionTypeList
            // and creates a list for it.
            if (questionTypeList != null)
                for (int i = 0; i < questionTypeList.size(); i++) {
                    JSONObject questionTypeItem = questionTypeList.get(i).toJson();
                    if (questionTypeItem != null) {
                        questionTypeItemsArray.put(questionTypeItem);
                    }
                }
            jsonObject.put("questionTypeList", questionTypeItemsArray);

            JSONArray answerListArray = new JSONArray();
            if (answerList != null) {
                for (int i = 0; i < answerList.size(); i++) {
                    JSONObject answerListItem = answerList.get(i).toJson();
                    if (answerListItem != null) {
                        answerListArray.put(answerListItem);
                    }
                }
            }
            jsonObject.put("answerList", answerListArray);

            File restoreFileDir = DirContext.getRestoreDir();
            // The name is the MD5 of transaction followed by homeworkIdWithToken plus .restore, so
            // the same pair always maps to the same file and each save replaces the previous one.
            File restoreFile = new File(restoreFileDir, MD5Util.getMD5(transaction + homeworkIdWithToken) + ".restore");
            if (restoreFile.exists()) {
                restoreFile.delete();
            }

            // The old file was deleted first and the write does not append, so the file holds only
            // this snapshot.
            FileUtils.writeFile(restoreFile, jsonObject.toString(), false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers are keyed by questionId. An existing entry is updated in place via copyFrom, so
     * other code holding that object sees the change; otherwise the new answer is appended. A null
     * argument only makes sure answerList exists.
     */
    public void addOrUpdateAnswer(RestoreAnswerInfo newAnswer) {
        if (answerList == null) {
            answerList = new ArrayList<RestoreAnswerInfo>();
        }

        if (newAnswer != null) {
            RestoreAnswerInfo oldAnswer = findAnswer(newAnswer.questionId);

            if (oldAnswer != null) {
                oldAnswer.copyFrom(newAnswer);
            } else {
                answerList.add(newAnswer);
            }
        }
    }

    /**
     * Scans the list in order and returns the first entry whose questionId equals the argument, or
     * null when there is none or answerList is null.
     */
    public RestoreAnswerInfo findAnswer(String questionId) {
        if (answerList != null) {
            for (int i = 0; i < answerList.size(); i++) {
                if (TextUtils.equals(questionId, answerList.get(i).questionId)) {
                    return answerList.get(i);
                }
            }
        }

        return null;
    }

}
