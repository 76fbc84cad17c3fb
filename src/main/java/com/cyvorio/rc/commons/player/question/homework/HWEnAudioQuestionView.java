package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 英语口语题的作答结果: the text that was read, with the student's score.
 */
public class HWEnAudioQuestionView extends HWBlankQuestionView {

    private boolean isExam;
    private boolean resultMode;

    public HWEnAudioQuestionView(Context context) {
        super(context);
    }

    public HWEnAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    /**
     * On the result page the score is shown even where answers are not filled in.
     */
    public void setResultMode(boolean resultMode) {
        this.resultMode = resultMode;
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        super.showQuestion(view, questionInfo, sourceKey);
        boolean answered = !TextUtils.isEmpty(questionInfo.userAnswer);
        String score = (isExam ? "得分：" : "评分：") + questionInfo.score;
        setLine(firstAnswerView, (fillAnswer || resultMode) ? (answered ? score : "未作答") : null);
    }

    /**
     * One scored word of a reading: where it stands in the text (start to end, inclusive) and its
     * status, 1 good, 0 fair, 2 poor.
     */
    public static class EnScoreBean {
        public String word;
        public int start;
        public int end;
        public int status;
    }

    /**
     * The scored words of a reading, from [{"word":..,"start":..,"end":..,"status":..}, ...], and
     * the colour of each status.
     */
    public static class QuestionStatus {

        public List<EnScoreBean> scoreBeans = new ArrayList<>();

        public QuestionStatus() {
        }

        /**
         * Text that is not such an array gives no words.
         */
        public QuestionStatus(String statusData) {
            if (TextUtils.isEmpty(statusData)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(statusData);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    EnScoreBean bean = new EnScoreBean();
                    bean.word = object.optString("word").toLowerCase();
                    bean.start = object.optInt("start");
                    bean.end = object.optInt("end");
                    bean.status = object.optInt("status");
                    scoreBeans.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Green for good, orange for fair, red for poor.
         */
        public int getColor(int status) {
            switch (status) {
                case 1:
                    return Color.parseColor("#3cb371");
                case 0:
                    return Color.parseColor("#ff9800");
                default:
                    return Color.parseColor("#fd5464");
            }
        }
    }
}
