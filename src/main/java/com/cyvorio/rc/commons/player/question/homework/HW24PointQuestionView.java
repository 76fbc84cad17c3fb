/*
 * Renders a 24-point homework question. parseNumbers pulls the number list out of the question
 * markup and shows it comma-joined. Then the user's answer, first answer, correct answer and
 * analysis are shown according to the redo count and whether the correct answer may be revealed.
 * showQuestion and showStepQuestion apply the same rules to differently named fields. Every answer
 * gets " = 24" appended and is coloured with rightColor or wrongColor. Any exception is caught and
 * printed, which leaves the view filled only up to the failing step.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HW24PointQuestionView extends FrameLayout implements IHWQuestionView {

    /**
     * 题干
     */
    private TextView questionText;

    /**
     * 用户作答
     */
    private TextView userAnswerText;

    /**
     * 布局区域
     */
    private LinearLayout bottomLayout;

    /**
     * 首次作答
     */
    private LinearLayout firstAnswerLayout;

    /**
     * 正确答案
     */
    private LinearLayout rightAnswerLayout;

    /**
     * 首次作答纸条
     */
    private TextView firstAnswerText;

    /**
     * 正确答案纸条
     */
    private TextView rightAnswerText;

    /**
     * 答案解析
     */
    private LinearLayout analysisLayout;

    private QuestionTextView analysisView;

    private int rightColor = 0xFF44CDFC;    //正确颜色
    private int wrongColor = 0xFFFF6666;    //错误颜色，红色

    public HW24PointQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HW24PointQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Defaults to true; when false, both show methods leave userAnswerText exactly as it was.
     */
    boolean fillAnswer = true;
    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes, and addView then gives it
     * FrameLayout's default layout params.
     */
    protected void initViews() {
        View rootView = View.inflate(getContext(), R.layout.hw_question_24point, null);
        addView(rootView);

        questionText = findViewById(R.id.question_content);
        userAnswerText = findViewById(R.id.tv_user_answer);

        bottomLayout = findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerText = findViewById(R.id.tv_first_answer);
        rightAnswerText = findViewById(R.id.tv_right_answer);

        analysisLayout = findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = findViewById(R.id.id_analysis);
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener onItemClickListener) {

    }

    @Override
    public void showQuestion(View parentview, QuestionInfo question, String mine) {
        // If parseNumbers throws, for example on an unmatched "}#", the catch below skips
        // everything, including setting the question text.
        try {
            String question1 = HW24PointQuestionView.this.parseNumbers(question.content);
            questionText.setText(question1);
            if(HW24PointQuestionView.this.fillAnswer) {
                // With no redo, the first answer is shown, coloured by isFirstRight. After a redo,
                // the latest userAnswers entry is shown, coloured by isRight. For example, an
                // answer "(8-4)*6" shows as "(8-4)*6 = 24". Only the first entry of each list is
                // used.
                if ((question.redoCount <= 0)) {
                    if (question.firstAnswers.size() > 0) {
                        userAnswerText.setText(question.firstAnswers.get(0).content + " = 24");
                    } else {
                        userAnswerText.setText("");
                    }
                    userAnswerText.setTextColor(pickColor(question.isFirstRight));
                } else {
                    if (question.userAnswers.size() > 0) {

                        userAnswerText.setText(question.userAnswers.get(0).content + " = 24");
                    } else {
                        userAnswerText.setText("");
                    }
                    userAnswerText.setTextColor(pickColor(question.isRight));
                }
            }
            // Both sub-rows start hidden; in the branch that hides the whole bottom area they stay
            // hidden.
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(GONE);
            firstAnswerLayout.setVisibility(GONE);
            // The bottom area is hidden only when there was no redo and the answer may not be
            // revealed. For example, redoCount 1 with showRightAnswer false shows only the
            // first-answer row.
            if (question.redoCount <= 0 && !question.showRightAnswer) {
                bottomLayout.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(VISIBLE);
                if (question.redoCount > 0) {
                    firstAnswerLayout.setVisibility(VISIBLE);
                    if (question.firstAnswers.size() > 0) {
                        firstAnswerText.setText(question.firstAnswers.get(0).content + " = 24");
                    } else {
                        firstAnswerText.setText("");
                    }
                    firstAnswerText.setTextColor(pickColor(question.isFirstRight));
                } else {
                    firstAnswerLayout.setVisibility(GONE);
                }

                // The correct answer always uses rightColor. setAnalysis runs only in this branch,
                // so otherwise analysisLayout keeps its previous visibility.
                if (question.showRightAnswer) {
                    rightAnswerLayout.setVisibility(VISIBLE);
                    if (question.rightAnswers.size() > 0) {
                        rightAnswerText.setText(question.rightAnswers.get(0).content + " = 24");
                    } else {
                        rightAnswerText.setText("");
                    }
                    rightAnswerText.setTextColor(pickColor(true));
                    setAnalysis(question.analysis);
                } else {
                    rightAnswerLayout.setVisibility(GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips line breaks, splits the text into top-level #{...}# blocks and parses each block as
     * JSON. For each block whose type is 24point and that has a num_list, it joins the items with
     * a full-width comma. A later matching block replaces an earlier one, and the result is empty
     * when nothing matches. For example, #{"type":"24point","num_list":["3","8","3","8"]}# gives
     * "3，8，3，8".
     */
    private String parseNumbers(String question) {

        question = question.replaceAll("\n", "");
        question = question.replaceAll("\r", "");

        String result = "";
        List<DataInfo> dataInfos = parseDataInfos(question);
        if (dataInfos == null || dataInfos.size() <= 0) {
            result = "";
        } else {
            result = "";
            for (int i = 0; i < dataInfos.size(); i++) {
                try {
                    // The block text lacks its own outer braces, so they are added back before
                    // parsing.
                    JSONObject json = new JSONObject("{" + dataInfos.get(i).content + "}");
                    String type = json.optString("type");
                    if ("24point".equals(type) && json.has("num_list")) {
                        JSONArray num_list = json.optJSONArray("num_list");
                        if (num_list != null && num_list.length() > 0) {
                            StringBuilder numBuilder = new StringBuilder();
                            for (int s = 0; s < num_list.length(); s++) {
                                numBuilder.append(num_list.getString(s));
                                if (s != num_list.length() - 1) {
                                    numBuilder.append("，");
                                }
                            }
                            result = numBuilder.toString();
                        }
                    }
                } catch (JSONException e) {
                    // A block that is not valid JSON is skipped, and the scan moves on to the next
                    // block.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same rules as showQuestion, applied to a StepQuestionInfo; keep both methods in step.
     */
    @Override
    public void showStepQuestion(View parentview, StepQuestionInfo stepQuestion, String mine) {
        // Uses the same rules as showQuestion with these field pairs: redoTimes/redoCount,
        // originAnswers/firstAnswers, currentAnswers/userAnswers, firstRight/isFirstRight,
        // right/isRight, flag/showRightAnswer and question/content.
        try {
            String question1 = HW24PointQuestionView.this.parseNumbers(stepQuestion.question);
            questionText.setText(question1);
            if(HW24PointQuestionView.this.fillAnswer) {
                if ((stepQuestion.redoTimes <= 0)) {
                    if (stepQuestion.originAnswers.size() > 0) {
                        userAnswerText.setText(stepQuestion.originAnswers.get(0).content + " = 24");
                    } else {
                        userAnswerText.setText("");
                    }

                    userAnswerText.setTextColor(pickColor(stepQuestion.firstRight));
                } else {
                    if (stepQuestion.currentAnswers.size() > 0) {
                        userAnswerText.setText(stepQuestion.currentAnswers.get(0).content + " = 24");
                    } else {
                        userAnswerText.setText("");
                    }

                    userAnswerText.setTextColor(pickColor(stepQuestion.right));
                }
            }
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(GONE);
            firstAnswerLayout.setVisibility(GONE);
            if (stepQuestion.redoTimes <= 0 && !stepQuestion.flag) {
                bottomLayout.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(VISIBLE);
                if (stepQuestion.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(VISIBLE);
                    if (stepQuestion.originAnswers.size() > 0) {
                        firstAnswerText.setText(stepQuestion.originAnswers.get(0).content + " = 24");
                    } else {
                        firstAnswerText.setText("");
                    }

                    firstAnswerText.setTextColor(pickColor(stepQuestion.firstRight));
                } else {
                    firstAnswerLayout.setVisibility(GONE);
                }

                if (stepQuestion.flag) {
                    rightAnswerLayout.setVisibility(VISIBLE);
                    if (stepQuestion.rightAnswers.size() > 0) {
                        rightAnswerText.setText(stepQuestion.rightAnswers.get(0).content + " = 24");
                    } else {
                        rightAnswerText.setText("");
                    }
                    rightAnswerText.setTextColor(pickColor(true));
                    setAnalysis(stepQuestion.analysis);
                } else {
                    rightAnswerLayout.setVisibility(GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int pickColor(boolean rightAnswer) {
        if (rightAnswer) {
            return rightColor;
        } else {
            return wrongColor;
        }
    }

    private void setAnalysis(String text) {
        // A null or empty analysis hides the section; otherwise, the text is built as non-editable
        // 14dp grey text.
        if (TextUtils.isEmpty(text)) {
            analysisLayout.setVisibility(GONE);
        } else {
            analysisLayout.setVisibility(VISIBLE);
            analysisView
                    .buildTextEnv(text)
                    .setEditable(false)
                    .setFontSize(14 * Const.DP_1)
                    .setTextColor(0xFF6D7887)
                    .build();
        }
    }

    // collects the contents of top-level "#{...}#" blocks
    private List<HW24PointQuestionView.DataInfo> parseDataInfos(String questionText) {
        // The stack tracks nesting depth, so only the outermost "#{" records a start and only the
        // "}#" that empties the stack closes a block. For example, "a#{x#{y}#z}#" gives a single
        // block with content x#{y}#z.
        List<HW24PointQuestionView.DataInfo> dataInfos = new ArrayList<>();
        Stack stack = new Stack();

        HW24PointQuestionView.DataInfo dataInfo = null;
        String temp;
        String temp2 = "";
        // The loop stops one character early, so every two-character window fits inside the
        // string.
        for (int i = 0; i < questionText.length() - 1; i++) {
            temp = questionText.substring(i, i + 2);
            int j = i;
            // temp2 is the two characters before the pair plus the pair itself; for i below 2 it
            // stays empty, so no escape check applies there.
            if (j > 1) {
                temp2 = questionText.substring(j - 2, j + 2);
            }
            // A "#{" preceded by two backslash characters is treated as literal text and does not
            // open a block.
            if (temp.equals("#{") && !"\\\\#{".equals(temp2)) {
                if (stack.isEmpty()) {
                    dataInfo = new HW24PointQuestionView.DataInfo();
                    dataInfo.startIndex = i;
                }
                stack.push(temp);
            } else if (temp.equals("}#")) {
                // A "}#" with no open block makes pop throw EmptyStackException, which propagates
                // to the caller.
                stack.pop();
                if (stack.isEmpty() && dataInfo != null) {
                    dataInfo.endIndex = i + 2;
                    dataInfo.content = questionText.substring(dataInfo.startIndex + 2, i);
                    dataInfos.add(dataInfo);
                    dataInfo = null;
                }
            }

        }

        return dataInfos;
    }

    /**
     * Marks one block: startIndex is the index of the opening '#', endIndex is one past the
     * closing '#', and content is the text between the markers. parseNumbers reads only content.
     */
    private class DataInfo {
        public int startIndex;
        public int endIndex;
        public String content;
    }
}
