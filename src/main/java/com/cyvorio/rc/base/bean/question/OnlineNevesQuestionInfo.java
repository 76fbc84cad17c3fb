/*
 * Holds the question list and settings of an online play round: homework ids, question type, match
 * flag, match and remaining time, and skip count. parse reads these from the "data" object after
 * the base class handles the outer JSON. It then turns each element of "questionList" into a
 * QuestionInfo.
 */
package com.cyvorio.rc.base.bean.question;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
在线玩法的题目列表数据
 */
public class OnlineNevesQuestionInfo extends BaseObject implements Serializable {
    public String homeworkId;
    public String homeworkIdAlt;
    public int homeworkQuestionType;
    public int isMatch;
    public int matchTime;
    public int leftTime;
    public int skipNum;
    public List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData != null) {
            homeworkId = jsonData.optString("homeworkId");
            // The id is read under two spellings, "homeworkId" and "homeworkID", into separate
            // fields, and either one may come out empty.
            homeworkIdAlt = jsonData.optString("homeworkID");
            homeworkQuestionType = jsonData.optInt("homeworkQuestionType");
            isMatch = jsonData.optInt("isMatch");
            matchTime = jsonData.optInt("matchTime");
            leftTime = jsonData.optInt("leftTime");
            skipNum = jsonData.optInt("skipNum");
            JSONArray jsonArray = jsonData.optJSONArray("questionList");
            if (jsonArray != null) {
                int length = jsonArray.length();
                // Entries are appended to the list created with the object, so repeated parses
                // accumulate questions.
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    QuestionInfo questionInfo = new QuestionInfo(jsonObject);
                    questionList.add(questionInfo);
                }
            }
        }
    }
}
