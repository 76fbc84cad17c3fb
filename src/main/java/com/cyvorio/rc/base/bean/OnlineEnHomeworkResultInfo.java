/*
 * Reads an English homework result on top of the inherited parsing. parse adds the photographed
 * pages of a paper dictation. parseQuestionList turns the three nested "list" levels (parts,
 * sections, items) into EnQuestionInfo objects that carry the homework's id and answer-visibility
 * flag.
 */
package com.cyvorio.rc.base.bean;

import com.cyvorio.rc.commons.bean.EnOcrQuestionInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an English homework. Its questions come in parts, each part in sections ("list"
 * in "list" in "list"), and are read as English questions into the inherited question list, in
 * order, each knowing its homework. A dictation done on paper brings the photographed pages
 * ("picUrl", or "imageList"), one EnOcrQuestionInfo each, in enQuestions.
 */
public class OnlineEnHomeworkResultInfo extends OnlineHomeworkResultInfo {

    public List<EnOcrQuestionInfo> enQuestions = new ArrayList<EnOcrQuestionInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Rebuilt on each parse, so parsing again does not keep the pages of an earlier response.
        enQuestions = new ArrayList<EnOcrQuestionInfo>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray pictures = data.optJSONArray("picUrl");
        if (pictures == null) {
            // imageList is read only when picUrl is absent; the two are never merged.
            pictures = data.optJSONArray("imageList");
        }
        if (pictures != null) {
            for (int i = 0; i < pictures.length(); i++) {
                Object picture = pictures.opt(i);
                // An entry may be an object, read from imageUrl or else url, or a plain string;
                // empty results are skipped, so ["a.jpg", {"url":"b.jpg"}, ""] gives two pages.
                String url = picture instanceof JSONObject
                        ? ((JSONObject) picture).optString("imageUrl", ((JSONObject) picture).optString("url"))
                        : pictures.optString(i);
                if (url != null && url.length() > 0) {
                    EnOcrQuestionInfo page = new EnOcrQuestionInfo();
                    page.imageUrl = url;
                    enQuestions.add(page);
                }
            }
        }
    }

    @Override
    protected void parseQuestionList(JSONObject data) {
        JSONArray parts = data.optJSONArray("list");
        if (parts == null) {
            return;
        }
        for (int p = 0; p < parts.length(); p++) {
            JSONObject part = parts.optJSONObject(p);
            // A part or section that is not an object or lacks its list is skipped rather than
            // failing the whole parse.
            JSONArray sections = part == null ? null : part.optJSONArray("list");
            if (sections == null) {
                continue;
            }
            for (int s = 0; s < sections.length(); s++) {
                JSONObject section = sections.optJSONObject(s);
                JSONArray items = section == null ? null : section.optJSONArray("list");
                if (items == null) {
                    continue;
                }
                // The running number restarts at 0 in each section and counts only types 13, 36
                // and 44: types 13, 5, 36 give itemOrder 0, unset, 1.
                int order = 0;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    EnQuestionInfo question = new EnQuestionInfo(item);
                    // homeworkId and showRightAnswer are this result's inherited fields, copied to
                    // the question and to every sub-question.
                    question.homeworkId = homeworkId;
                    question.showRightAnswer = showRightAnswer;
                    if (question.subQuestions != null) {
                        for (QuestionInfo sub : question.subQuestions) {
                            sub.homeworkId = homeworkId;
                            sub.showRightAnswer = showRightAnswer;
                        }
                    }
                    // choice-like types (13, 36, 44) get their own running number in the section
                    if (question.questionType == 13 || question.questionType == 36 || question.questionType == 44) {
                        question.itemOrder = order++;
                    }
                    questions.add(question);
                }
            }
        }
    }
}
