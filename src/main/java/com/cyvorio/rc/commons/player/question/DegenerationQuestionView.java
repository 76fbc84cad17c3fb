package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.DegenerateUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 递等式计算: the expression, then one line a step ("= 3×(4+5)"). Keys are typed into the last
 * step; "=" or next starts a new step, until next on an empty step or on a step that is a bare
 * number (the result). The answer is [{"blankId":1,"content":"3×9"}, ...], one entry a step; the
 * score is DegenerateUtils': 100 all right, 50 only the result wrong, else 0.
 */
public class DegenerationQuestionView extends BasicQuestionView {

    private static final String KEY_NEXT_STEP = "=";

    private LinearLayout stepsLayout;
    private List<String> steps = new ArrayList<>();
    private List<String> rightSteps = new ArrayList<>();
    private String expression = "";

    /**
     * What a step-by-step calculation shows: its expression, and its right steps in order.
     */
    public static class DegenerationQuestionInfo {
        public String content;
        public String extraData;
        public List<String> answers;
    }

    /**
     * A step the student wrote, and whether it is right.
     */
    public static class DegenerateAnswerStatus {
        public String answer;
        public boolean isRight;
    }

    public DegenerationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
        stepsLayout = listUnderText();
    }

    @Override
    public View getView(Object data) {
        return createView((DegenerationQuestionInfo) data);
    }

    public View createView(DegenerationQuestionInfo info) {
        expression = info.content == null ? "" : info.content;
        buildText(expression);
        rightSteps = info.answers == null ? new ArrayList<String>() : info.answers;
        steps.clear();
        stepsLayout.removeAllViews();
        addStep();
        return this;
    }

    private void addStep() {
        steps.add("");
        TextView stepView = new TextView(getContext());
        stepView.setTextSize(18);
        stepView.setText("= ");
        stepsLayout.addView(stepView);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(steps.size() - 1, 0, false);
        }
    }

    private void setLastStep(String text) {
        int last = steps.size() - 1;
        steps.set(last, text);
        ((TextView) stepsLayout.getChildAt(last)).setText("= " + text);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(last, 0, !text.isEmpty());
        }
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        String last = steps.get(steps.size() - 1);
        if (KEY_NEXT_STEP.equals(keyContent)) {
            if (!last.isEmpty()) {
                addStep();
            }
        } else if (IKeyBoardView.KEY_DELETE.equals(keyContent)) {
            if (!last.isEmpty()) {
                setLastStep(last.substring(0, last.length() - 1));
            } else if (steps.size() > 1) {
                steps.remove(steps.size() - 1);
                stepsLayout.removeViewAt(stepsLayout.getChildCount() - 1);
            }
        } else {
            setLastStep(last + keyContent);
        }
    }

    /**
     * Starts a new step while the last one is an unfinished calculation; false once it is empty
     * or the result.
     */
    @Override
    public boolean next() {
        String last = steps.get(steps.size() - 1);
        if (last.isEmpty() || last.matches("[0-9.]+")) {
            return false;
        }
        addStep();
        return true;
    }

    /**
     * The steps written, the empty last one left out.
     */
    private List<String> writtenSteps() {
        List<String> written = new ArrayList<>();
        for (String step : steps) {
            if (!step.isEmpty()) {
                written.add(step);
            }
        }
        return written;
    }

    @Override
    public String getAnswer() {
        return toAnswer(writtenSteps());
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                if (!steps.get(steps.size() - 1).isEmpty()) {
                    addStep();
                }
                setLastStep(array.getJSONObject(i).optString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCorrectScore() {
        List<String> written = writtenSteps();
        String last = written.isEmpty() ? "" : written.get(written.size() - 1);
        return DegenerateUtils.calculateScore(DegenerateUtils.buildAnswerStatuses(written, rightSteps, expression, last));
    }

    @Override
    public boolean isRight() {
        return getCorrectScore() == 100;
    }
}
