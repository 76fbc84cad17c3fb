/*
 * Overrides the inherited question-list step of the homework-result parser and fills the inherited
 * questionList. For homeworkType 48 it reads a flat "questionList", plus a "picUrl" array of image
 * URLs that become CnOcrQuestionInfo entries in cnOcrQuestionList. For every other type it walks
 * three nested "list" levels, parts, then sections, then questions, through parseCourseSections
 * and parseQuestionList2. Every question created, along with its sub-questions and group items, is
 * stamped with the homeworkId held when parseQuestionList runs.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.bean.CnOcrQuestionInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.modules.utils.EnCourseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个作业结果
 */
public class OnlineCnDicHomeworkResultInfo extends OnlineHomeworkResultInfo {

    // 中文拍照批改
    public List<CnOcrQuestionInfo> cnOcrQuestionList;

    @Override
    protected void parseQuestionList(JSONObject jsonObject) {
        if (homeworkType == 48) {
            JSONObject jsonObjectData = jsonObject;
            if (jsonObjectData != null && jsonObjectData.has("questionList")) {
                JSONArray jsonArray = jsonObjectData.optJSONArray("questionList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        EnQuestionInfo questionListItem = new EnQuestionInfo(jsonArray.getJSONObject(i));
                        // questionIndex is the array position, not a running count. For example,
                        // if element 1 is not an object, getJSONObject throws and that element is
                        // skipped, and the others keep indexes "0" and "2".
                        questionListItem.questionIndex = String.valueOf(i);
                        questionListItem.homeworkId = homeworkId;
                        questionListItem.categoryName = "听写";
                        questionList.add(questionListItem);
                    } catch (JSONException e) {
                    }
                }
            }
            if (jsonObject.has("picUrl")) {
                try {
                    // "picUrl" is read as text and parsed again as a JSON array, with each string
                    // element becoming one CnOcrQuestionInfo that has only imageUrl set. A parse
                    // error is logged and ends the loop, keeping the entries already added.
                    String picUrl = jsonObject.getString("picUrl");
                    JSONArray picUrlList = new JSONArray(picUrl);
                    for (int i = 0; i < picUrlList.length(); i++) {
                        String picUrlItem = picUrlList.getString(i);
                        CnOcrQuestionInfo cnQuestionInfo = new CnOcrQuestionInfo();
                        cnQuestionInfo.imageUrl = picUrlItem;
                        // Created lazily, so cnOcrQuestionList stays null when there are no
                        // picture URLs.
                        if (this.cnOcrQuestionList == null) {
                            this.cnOcrQuestionList = new ArrayList<>();
                        }
                        this.cnOcrQuestionList.add(cnQuestionInfo);
                    }
                } catch (JSONException e) {
                    LogUtil.error(e.getMessage());
                }
            }
        } else {
            JSONObject jsonObjectData = jsonObject;
            // Outer level: each element of "list" is a part whose own "list" holds sections.
            // parseCourseSections then hands each section to parseQuestionList2.
            if (jsonObjectData != null && jsonObjectData.has("list")) {
                JSONArray jsonArrayList = jsonObjectData.optJSONArray("list");
                for (int j = 0; j < jsonArrayList.length(); j++) {
                    JSONObject partObject = jsonArrayList.optJSONObject(j);
                    parseCourseSections(partObject);
                }
            }
        }
    }

    //解析课时
    private void parseCourseSections(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("list")) {
            JSONArray jsonArrayList = jsonObject.optJSONArray("list");
            for (int i = 0; i < jsonArrayList.length(); i++) {
                JSONObject sectionsObject = jsonArrayList.optJSONObject(i);
                parseQuestionList2(sectionsObject);
            }
        }
    }

    private void parseQuestionList2(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("list")) {
            JSONArray jsonList = jsonObject.optJSONArray("list");
            // order counts only question types 13, 36 and 44 and restarts at 0 for each section.
            // For example, a section with types [13, 5, 36] gives itemOrder 0, unset, 1, while
            // questionIndex is "0", "1", "2".
            int order = 0;
            for (int index = 0; index < jsonList.length(); index++) {
                JSONObject itemInfo = jsonList.optJSONObject(index);
                EnQuestionInfo enQuestionInfo = new EnQuestionInfo(itemInfo);
                enQuestionInfo.homeworkId = homeworkId;
                // Only types that EnCourseUtils reports as unit or period exams get a category
                // name here; other questions keep whatever EnQuestionInfo set.
                if (EnCourseUtils.isUnitOrPeriodExam(String.valueOf(homeworkType))) {
                    enQuestionInfo.categoryName = EnCourseUtils.getExamName(String.valueOf(homeworkType));
                }
                if (enQuestionInfo.subQuestions != null && enQuestionInfo.subQuestions.size() > 0) {
                    for (QuestionInfo question : enQuestionInfo.subQuestions) {
                        question.homeworkId = homeworkId;
                    }
                }
                //部分题型单独计数的itemOrder，和整个题目的题号序列不同
                if (enQuestionInfo.questionType == 13 || enQuestionInfo.questionType == 36 ||
                        enQuestionInfo.questionType == 44) {
                    enQuestionInfo.itemOrder = order;
                    order++;
                }
                enQuestionInfo.questionIndex = String.valueOf(index);
                if (enQuestionInfo.groupInfo != null && enQuestionInfo.groupInfo.itemMap != null &&
                        enQuestionInfo.groupInfo.itemMap.size() > 0) {
                    // Group items are separate question objects held in the group's map, so each
                    // one needs homeworkId set too, just like the sub-questions above.
                    Iterator it = enQuestionInfo.groupInfo.itemMap.keySet().iterator();
                    while (it.hasNext()) {
                        enQuestionInfo.groupInfo.itemMap.get(it.next()).homeworkId = homeworkId;
                    }
                }
                questionList.add(enQuestionInfo);
            }
        }
    }

}
