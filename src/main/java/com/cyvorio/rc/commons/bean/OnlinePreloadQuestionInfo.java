/*
 * Parses preloaded questions for several papers into questionMap, keyed by each paper's "paperId",
 * with each paper's questions kept in array order. questionMap stays null until parse sees a
 * "data" object, and each such parse replaces it with a fresh map.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The questions of coming exam papers, fetched ahead and kept for cacheTime seconds:
 * {"data": {"cacheTime": .., "paperList": [{"paperId": .., "questionList": [..]}]}}.
 */
public class OnlinePreloadQuestionInfo extends BaseObject {

    /** The questions of one paper. */
    public static class PreloadQuestionInfo {
        public List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
    }

    public int cacheTime;

    public Map<String, PreloadQuestionInfo> questionMap;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        // 0 when the server omits it.
        cacheTime = data.optInt("cacheTime");
        questionMap = new HashMap<String, PreloadQuestionInfo>();
        JSONArray papers = data.optJSONArray("paperList");
        for (int i = 0; papers != null && i < papers.length(); i++) {
            JSONObject paper = papers.optJSONObject(i);
            // Papers that are not objects are skipped and get no map entry.
            if (paper == null) {
                continue;
            }
            PreloadQuestionInfo info = new PreloadQuestionInfo();
            JSONArray list = paper.optJSONArray("questionList");
            for (int j = 0; list != null && j < list.length(); j++) {
                // The index is the question's position within its own paper, so it starts at 0
                // again for each paper.
                info.questionList.add(new QuestionInfo(list.optJSONObject(j), j));
            }
            // A later paper with the same paperId replaces the earlier entry.
            questionMap.put(paper.optString("paperId"), info);
        }
    }
}
