package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解决问题: the problem, then its steps one at a time, each a question with blanks filled from
 * the keyboard (the play screen's sub-index is the step). Next moves through a step's blanks,
 * then on to the next step; after the last step the answer is recorded:
 * {"answerStage": steps done, "stepQuestionList": [{"questionId", "questionNo", "answer",
 * "isRight": "Y"/"N"}, ...]}. The question is right when every step is.
 */
public class SolveQuestionView extends BasicQuestionView {

    private final QuestionTextView problemText;
    private final TextView stepTitle;
    private final int questionIndex;
    private final int questionCount;
    private final ShowDialog showDialog;
    private List<com.cyvorio.rc.commons.bean.StepQuestionInfo> steps = new ArrayList<>();
    private final HashMap<Integer, StepQuestionInfo> stepInfo = new HashMap<>();
    private int stepIndex;
    private boolean stepFinished;

    /**
     * The dialogs of the play screen. A tap on the step's title asks for the step dialog.
     */
    public interface ShowDialog {
        void showDialog(SolveDialogOnClickListener listener);

        void showStepDialog(SolveDialogOnClickListener listener, StepQuestionInfo stepInfo, int stepDialog);
    }

    /**
     * A button of those dialogs: 0 confirms, other values cancel.
     */
    public interface SolveDialogOnClickListener {
        void onButtonClick(int type);
    }

    /**
     * What the student did in a step.
     */
    public static class StepQuestionInfo {
        public String questionId;
        public int questionNo;
        public String extraText;
        public String answer;
        public boolean isRight;
    }

    /**
     * The problem and its steps.
     */
    public static class SolveQuestionInfo {
        public String content;
        public List<com.cyvorio.rc.commons.bean.StepQuestionInfo> steps;
    }

    public SolveQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle,
                             int questionIndex, int questionCount, ShowDialog showDialog) {
        super(context, paragraphStyle);
        this.questionIndex = questionIndex;
        this.questionCount = questionCount;
        this.showDialog = showDialog;
        removeView(questionText);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        problemText = new QuestionTextView(context);
        column.addView(problemText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stepTitle = new TextView(context);
        stepTitle.setTextSize(14);
        column.addView(stepTitle);
        // 提示: the play screen's step dialog; confirming it leaves the step as it is and goes on
        stepTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SolveQuestionView.this.showDialog == null || stepIndex >= steps.size()) {
                    return;
                }
                SolveQuestionView.this.showDialog.showStepDialog(new SolveDialogOnClickListener() {
                    @Override
                    public void onButtonClick(int type) {
                        if (type == 0) {
                            while (next() && !stepFinished) {
                                // through the step's blanks to its end
                            }
                        }
                    }
                }, stepInfo.get(steps.get(stepIndex).questionNo), stepIndex);
            }
        });
        column.addView(questionText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(Object data) {
        return createView((SolveQuestionInfo) data);
    }

    public View createView(SolveQuestionInfo info) {
        problemText.buildTextEnv(info.content).setEditable(false).setFontSize(16 * Const.DENSITY).build();
        steps = info.steps == null ? new ArrayList<com.cyvorio.rc.commons.bean.StepQuestionInfo>() : info.steps;
        stepInfo.clear();
        for (com.cyvorio.rc.commons.bean.StepQuestionInfo step : steps) {
            StepQuestionInfo state = new StepQuestionInfo();
            state.questionId = step.questionId;
            state.questionNo = step.questionNo;
            state.extraText = step.extraText;
            stepInfo.put(step.questionNo, state);
        }
        showStep(0);
        return this;
    }

    private void showStep(int index) {
        stepIndex = index;
        stepFinished = false;
        if (index >= steps.size()) {
            return;
        }
        com.cyvorio.rc.commons.bean.StepQuestionInfo step = steps.get(index);
        stepTitle.setText("第" + (questionIndex + 1) + "/" + questionCount + "题  第" + (index + 1) + "步  提示");
        rightAnswers = step.rightAnswers == null ? new ArrayList<AnswerInfo>() : step.rightAnswers;
        buildText(step.question);
        setCurrentIndex(blanks.isEmpty() ? -1 : 0);
    }

    @Override
    protected void setCurrentIndex(int index) {
        currentIndex = index;
        for (int i = 0; i < blanks.size(); i++) {
            blanks.get(i).setFocus(i == index);
        }
        questionText.invalidate();
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(index, stepIndex, index >= 0 && isFilled(index));
        }
    }

    /**
     * Records the step shown: its blanks and whether they are right.
     */
    private void finishStep() {
        StepQuestionInfo state = stepInfo.get(steps.get(stepIndex).questionNo);
        state.answer = super.getAnswer();
        state.isRight = !blanks.isEmpty() && countRightBlanks() == blanks.size();
        stepFinished = true;
    }

    @Override
    public boolean next() {
        if (stepIndex >= steps.size()) {
            return false;
        }
        if (moveToNextBlank()) {
            stepFinished = false;
            return true;
        }
        finishStep();
        if (stepIndex + 1 < steps.size()) {
            showStep(stepIndex + 1);
            // the play screen hears that a step was done
            stepFinished = true;
            return true;
        }
        stepIndex = steps.size();
        return false;
    }

    /**
     * True right after next finished a step.
     */
    public boolean isStepFinished() {
        return stepFinished;
    }

    public boolean isAllStepFinished() {
        for (StepQuestionInfo state : stepInfo.values()) {
            if (state.answer == null) {
                return false;
            }
        }
        return !stepInfo.isEmpty();
    }

    /**
     * What was done in each step, by the step's questionNo.
     */
    public HashMap<Integer, StepQuestionInfo> getStepInfo() {
        return stepInfo;
    }

    @Override
    public String getAnswer() {
        JSONObject answer = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            int done = 0;
            for (com.cyvorio.rc.commons.bean.StepQuestionInfo step : steps) {
                StepQuestionInfo state = stepInfo.get(step.questionNo);
                if (state.answer == null) {
                    continue;
                }
                done++;
                list.put(new JSONObject().put("questionId", state.questionId).put("questionNo", state.questionNo)
                        .put("answer", state.answer).put("isRight", state.isRight ? "Y" : "N"));
            }
            answer.put("answerStage", done);
            answer.put("stepQuestionList", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    @Override
    public void setAnswer(String answer) {
        // a step-by-step question starts again from its first step
    }

    @Override
    public int getCorrectScore() {
        int count = 0;
        for (StepQuestionInfo state : stepInfo.values()) {
            if (state.isRight) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isRight() {
        return !stepInfo.isEmpty() && getCorrectScore() == stepInfo.size();
    }
}
