/*
 * Turns the wrong-question preview response into the two header counts and one ordered bean list
 * for the adapter. parse reads data.wrongCount and data.recommendCount, builds the original
 * question from data.detail.questionInfo, then appends one bean per entry of that object's
 * recommendList, so the original comes first whenever it is present.
 */
package com.cyvorio.rc.modules.wronghk;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   作业 错题相关信息
 */
public class OnlineWrongQuestionHKInfo extends BaseObject implements Serializable {

    public int wrongCount; //原错题数量
    public int recommendCount; //推荐的题目数量
    /**
     * Filled only by parse; it stays empty when data, detail or questionInfo is missing, and parse
     * appends to it without resetting it.
     */
    public List<WrongHKBean> questionBeans = new ArrayList<>(0);


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");

        if (dataObj != null) {
            wrongCount = dataObj.optInt("wrongCount");
            recommendCount = dataObj.optInt("recommendCount");
            JSONObject detailObj = dataObj.optJSONObject("detail");
            if (detailObj != null) {
                JSONObject originWrongQuestion = detailObj.optJSONObject("questionInfo");
                if (originWrongQuestion != null) {
                    // The bean and its questionInfo are both parsed from the same JSON object; the
                    // bean's answer fields are then cleared so its own view shows the bare
                    // question, while questionInfo keeps them for the answer-filled copy.
                    WrongHKBean originBeanBean = new WrongHKBean(originWrongQuestion);
                    originBeanBean.questionInfo = new QuestionInfo(originWrongQuestion);
                    originBeanBean.original = true;
                    originBeanBean.userAnswer = null;
                    originBeanBean.answerList = null;
                    originBeanBean.answerDetail = null;
                    questionBeans.add(originBeanBean);

                    JSONArray recommendList = originWrongQuestion.optJSONArray("recommendList");
                    if (recommendList != null) {
                        int len = recommendList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject per = recommendList.optJSONObject(i);
                            WrongHKBean wrongHKBean = new WrongHKBean(per);
                            wrongHKBean.original = false;
                            // Numbering starts at 1, so the adapter titles the first
                            // recommendation 定制练习题1.
                            wrongHKBean.index = i + 1;
                            questionBeans.add(wrongHKBean);
                        }
                    }
                }
            }
        }


    }

}
