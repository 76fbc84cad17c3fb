/*
 * Collects reading-homework results into readingList by overriding the base class's question-list
 * step, which the base parse calls only when data has no courseSectionList. Each entry carries its
 * third-level section id and name, and only the first question of each section is flagged.
 */
package com.cyvorio.rc.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 泛读作业结果
 */
public class OnlineHomeworkReadingResultInfo extends OnlineHomeworkResultInfo {

    public List<HWReadingBean> readingList;

    @Override
    protected void parseQuestionList(JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null) {
            // readingList stays null when data has no list array; questions is not filled here, so
            // it stays empty for the base class's later steps.
            readingList = new ArrayList<>(0);

            for (int m = 0; m < jsonArray.length(); m++) {
                JSONObject courseSections = jsonArray.optJSONObject(m);
                int cssId = courseSections.optInt("thirdLevelCourseSectionId", 0);
                String cssName = courseSections.optString("thirdLevelCourseSectionName");
                JSONArray questionList = courseSections.optJSONArray("list");
                if (questionList == null) {
                    continue;
                }
                //题型循环遍历
                for (int i = 0; i < questionList.length(); i++) {
                    JSONObject questionObj = questionList.optJSONObject(i);

                    HWReadingBean questionInfo = new HWReadingBean(questionObj);
                    // 只标记每个列表的第一个
                    if (i == 0) {
                        questionInfo.flagged = true;
                    } else {
                        questionInfo.flagged = false;
                    }

                    questionInfo.setTypeAndLabel(cssId, cssName);
                    readingList.add(questionInfo);
                }
            }
        }
    }
}
