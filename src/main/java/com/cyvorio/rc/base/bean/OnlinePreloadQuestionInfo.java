/*
 * Parses a preload response into lists of questions keyed by exam id. parse reads data.expireTime
 * and builds one PreloadQuestionInfo per object in data.paperList. That constructor flattens
 * questionList into one ordered list. It keeps four listed question types only when their contents
 * are present, and places their sub-questions right after the parent. The map is cleared at the
 * start of each parse, so a response without data leaves it empty while expireTime keeps its
 * earlier value.
 */
package com.cyvorio.rc.base.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePreloadQuestionInfo extends BaseObject {

    public long expireTime = 0;

    /**
     * Keyed by examId; when two papers share an id, the later one in paperList replaces the
     * earlier.
     */
    public Hashtable<String, PreloadQuestionInfo> preloadPapers = new Hashtable<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        preloadPapers.clear();
        JSONObject opJsonData = jsonObject.optJSONObject("data");
        if (opJsonData == null) {
            return;
        }
        this.expireTime = opJsonData.optLong("expireTime");
        JSONArray jsonArray = opJsonData.optJSONArray("paperList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                if (jsonObject1 == null) {
                    continue;
                }
                PreloadQuestionInfo preloadQuestionInfo = new PreloadQuestionInfo(jsonObject1);
                preloadPapers.put(preloadQuestionInfo.examId, preloadQuestionInfo);
            }
        }
    }


    /**
     * An inner (non-static) class, so it can only be built through an enclosing
     * OnlinePreloadQuestionInfo instance, as parse does.
     */
    public class PreloadQuestionInfo {

        public String examId;

        public List<QuestionInfo> questions;

        public PreloadQuestionInfo(JSONObject jsonObject) {
            super();
            examId = jsonObject.optString("examId");
            questions = new ArrayList<QuestionInfo>();
            // i numbers the accepted grouped questions for groupIndex; j is a running position
            // passed into each QuestionInfo and advanced by the number of list entries a question
            // contributes.
            int i = 0;
            int j = 0;
            JSONArray jsonArray = jsonObject.optJSONArray("questionList");
            if (jsonArray != null) {
                for (int w = 0; w < jsonArray.length(); w++) {
                    JSONObject jsonQuestion = jsonArray.optJSONObject(w);
                    if (jsonQuestion == null) {
                        continue;
                    }
                    QuestionInfo questionInfo = new QuestionInfo(jsonQuestion, j);
                    // these question types are only kept when their content is present
                    if (questionInfo.questionType == 13 || questionInfo
                            .questionType == 56
                            || questionInfo.questionType == 36 || questionInfo
                            .questionType == 44) {
                        // Example: a first entry of type 13 with three sub-questions is built with
                        // j=0 and gets groupIndex 0. It adds four list entries and moves j to 3,
                        // so the next plain question is built with j=3. A rejected entry changes
                        // neither counter and adds nothing.
                        if (!TextUtils.isEmpty(questionInfo.questionContent) && !TextUtils.equals("null",
                                questionInfo.questionContent) && !TextUtils.isEmpty(questionInfo.answerContent)) {
                            questionInfo.groupIndex = i;
                            i++;
                            questions.add(questionInfo);
                            if (questionInfo.subQuestions != null) {
                                questions.addAll(questionInfo.subQuestions);
                                j += questionInfo.subQuestions.size();
                            } else {
                                j++;
                            }
                        }
                    } else {
                        questions.add(questionInfo);
                        j++;
                    }
                }
            }

        }
    }

}
