package com.cyvorio.enmodule.base.bean;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The questions of an English homework or match as the server sends them: each question of the
 * list is an English question (EnQuestionInfo), as the English play stages read it.
 */
public class EnOnlineQuestionInfo extends OnlineQuestionInfo {

    public EnOnlineQuestionInfo(String homeworkId) {
        super(false, homeworkId);
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("questionList");
        for (int i = 0, n = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                EnQuestionInfo question = new EnQuestionInfo(list.optJSONObject(i));
                question.index = questionList.get(n).index;
                questionList.set(n++, question);
            }
        }
    }
}
