/*
 * Renders a choose-the-correct-word homework question: it fills the word choices, draws the
 * question text with the student's answers coloured right or wrong, and then shows a bottom panel
 * with the first attempt and the correct answers. showQuestion and showStepQuestion work on the
 * same child views, which initViews finds once. Both rely on renderAnswers, which resets a TextEnv
 * and writes one coloured EditableValue per blank through buildAnswerValue; the caller then calls
 * build. Question type 64 swaps the tag group for the keyboard tag list. The fillAnswer flag, set
 * through setIsFillAnswer, decides only whether showQuestion writes answers into the main question
 * text.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：选择正确词语
 */

public class HWSelectWordQuestionView extends FrameLayout implements IHWQuestionView {
    private LinearLayout bottomLayout;
    private LinearLayout firstAnswerLayout;
    private LinearLayout rightAnswerLayout;
    private QuestionTextView questionContent;
    private QuestionTextView firstAnswerView;
    private QuestionTextView rightAnswerView;
    private TagGroupView tagGroupView;
    private TextView choiceDescView;
    private TagListView keyboardTagList;
    /**
     * Fully opaque ARGB colours (alpha 0xff) that buildAnswerValue gives to answers judged right
     * and wrong.
     */
    private int correctColor = 0xff44cdfc;
    private int wrongColor = 0xffff6666;
    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;
    /**
     * When false, showQuestion builds the question text without writing any answers into its
     * blanks; showStepQuestion does not read it.
     */
    boolean fillAnswer = true;

    public HWSelectWordQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWSelectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    /**
     * Inflates the layout without a parent and adds it as a child, then caches the child views.
     * Every render method depends on these lookups having run, and both constructors ensure that.
     */
    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.hw_question_select_word, null);
        addView(view);
        questionContent = (QuestionTextView) view.findViewById(R.id.question_content);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (QuestionTextView) view.findViewById(R.id.tv_first_answer);
        rightAnswerView = (QuestionTextView) view.findViewById(R.id.tv_right_answer);
        choiceDescView = (TextView) view.findViewById(R.id.tv_choice_desc);
        tagGroupView = (TagGroupView) view.findViewById(R.id.tagGroupView);
        keyboardTagList = (TagListView) view.findViewById(R.id.keyboard_tag);
        analysisLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = (QuestionTextView) view.findViewById(R.id.id_analysis);

    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        try {
            // Type 64 shows the choices in the keyboard tag list as plain text from
            // StringUtils.getPlainText. Every other type passes the raw choice content to the tag
            // group. With no choices, the description and the active list are both hidden.
            if (questionInfo.questionType == 64) {
                tagGroupView.setVisibility(GONE);
                keyboardTagList.setVisibility(VISIBLE);
                if (questionInfo.choices != null && questionInfo.choices.size() > 0) {
                    choiceDescView.setVisibility(View.VISIBLE);
                    keyboardTagList.setVisibility(View.VISIBLE);
                    int size = questionInfo.choices.size();
                    ArrayList<String> words = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        words.add(StringUtils.getPlainText(questionInfo.choices.get(i).content));
                    }
                    keyboardTagList.setBuildTags(words);
                } else {
                    choiceDescView.setVisibility(View.GONE);
                    keyboardTagList.setVisibility(View.GONE);
                }

            } else {
                tagGroupView.setVisibility(VISIBLE);
                keyboardTagList.setVisibility(GONE);
                if (questionInfo.choices != null && questionInfo.choices.size() > 0) {
                    choiceDescView.setVisibility(View.VISIBLE);
                    tagGroupView.setVisibility(View.VISIBLE);
                    int size = questionInfo.choices.size();
                    String[] words = new String[size];
                    for (int i = 0; i < size; i++) {
                        words[i] = questionInfo.choices.get(i).content;
                    }
                    tagGroupView.setTags(words);
                } else {
                    choiceDescView.setVisibility(View.GONE);
                    tagGroupView.setVisibility(View.GONE);
                }
            }


            // prepare runs before getTextEnv for the same view and key. The 16 × density font size
            // set here stays, because renderAnswers is given -1 and changes the size only for a
            // positive pinYinSize.
            questionContent.prepare(view, sourceKey);
            TextEnv env = questionContent.getTextEnv(view, sourceKey, questionInfo.question).setFontSize(16 * Const.DENSITY);
            if (fillAnswer) {
                // With no redo (redoTimes 0 or below) the blanks show the original answers; after
                // a redo they show the current ones. A null list skips filling.
                if (questionInfo.redoTimes <= 0) {
                    if (questionInfo.originAnswers != null) {
                        renderAnswers(questionContent, env, questionInfo.originAnswers, questionInfo.rightAnswers, -1);
                    }
                } else {
                    if (questionInfo.currentAnswers != null) {
                        renderAnswers(questionContent, env, questionInfo.currentAnswers, questionInfo.rightAnswers, -1);
                    }
                }
            }
            // The pinyin variable is set after the answers are filled and before build, and only
            // for type 64 text that contains pinyin.
            if (questionInfo.questionType == 64 && StringUtils.hasPinYin(questionInfo.question)) {
                env.setVariable(500, "blank_pin_yin_size");
            }
            env.build();

            // 显示错误次数和正确答案
            bottomLayout.setVisibility(View.VISIBLE);
            // Both sub-panels start hidden so a reused view carries nothing over from the previous
            // question. Each is reopened below only when its own condition holds.
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);
            // The bottom panel stays when the question was redone or flag is set. For example,
            // redoTimes 2 with flag false shows the first-answer panel and hides the right-answer
            // panel.
            if (questionInfo.redoTimes > 0 || questionInfo.flag) {
                bottomLayout.setVisibility(View.VISIBLE);
                if (questionInfo.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    if (questionInfo.originAnswers != null) {
                        // The first attempt is drawn on the short question under a key prefixed
                        // with "first-", which keeps its TextEnv apart from the main one, at font
                        // size 13 × density.
                        TextEnv firstEnv = firstAnswerView.getTextEnv(view, "first-" + sourceKey, questionInfo.shortQuestion);
                        renderAnswers(firstAnswerView, firstEnv, questionInfo.originAnswers, questionInfo.rightAnswers, 13);
                        if (questionInfo.questionType == 64 && StringUtils.hasPinYin(questionInfo.question)) {
                            firstEnv.setVariable(500, "blank_pin_yin_size");
                        }
                        firstEnv.build();
                    }
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                if (questionInfo.flag) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    if (questionInfo.rightAnswers != null) {
                        // The right answers are passed as both the answers and the reference list,
                        // so every blank is checked against itself.
                        TextEnv rightEnv = rightAnswerView.getTextEnv(view, "right-" + sourceKey, questionInfo.shortQuestion);
                        renderAnswers(rightAnswerView, rightEnv, questionInfo.rightAnswers, questionInfo.rightAnswers, 13);
                        if (questionInfo.questionType == 64 && StringUtils.hasPinYin(questionInfo.question)) {
                            rightEnv.setVariable(500, "blank_pin_yin_size");
                        }
                        rightEnv.build();
                    }
                    // The analysis is updated only when flag is set; otherwise analysisLayout
                    // keeps its earlier visibility.
                    setAnalysis(questionInfo.answerExplain);
                } else {
                    rightAnswerLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours one blank correctColor when QuestionUtil.isAnswerRight accepts it against the right
     * answer list, and wrongColor otherwise. The text shown is answerText.
     */
    public EditableValue buildAnswerValue(AnswerInfo answerInfo, List<AnswerInfo> rightAnswerList) {
        EditableValue value = new EditableValue();
        if (QuestionUtil.isAnswerRight(answerInfo, rightAnswerList)) {
            value.setColor(correctColor);
        } else {
            value.setColor(wrongColor);
        }
        value.setValue(answerInfo.answerText);
        return value;
    }

    /**
     * Clears the env first so values from an earlier render do not linger, then returns on a null
     * list, leaving the env cleared. A positive pinYinSize replaces the font size, so 13 gives 13
     * × Const.DENSITY, while -1 keeps the caller's size. Each answer goes to the blank named by
     * its blankId, so a later answer with the same blankId replaces an earlier one.
     */
    public void renderAnswers(QuestionTextView textView, TextEnv env, List<AnswerInfo> answerInfoList, List<AnswerInfo> rightAnswerInfoList, int pinYinSize) {
        resetTextEnv(textView, env);
        if (answerInfoList == null) {
            return;
        }
        if (pinYinSize > 0) {
            env.setFontSize(pinYinSize * Const.DENSITY);
        }
        for (AnswerInfo info : answerInfoList) {
            EditableValue value = buildAnswerValue(info, rightAnswerInfoList);
            env.setEditableValue(info.blankId, value);
        }
    }


    /**
     * Drops every editable value and turns editing off, so the answers render as read-only text.
     */
    public void resetTextEnv(QuestionTextView textView, TextEnv env) {
        env.clearEditableValues();
        env.setEditable(false);
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    @Override
    public void showStepQuestion(View view, StepQuestionInfo questionInfo, String sourceKey) {
        // Unlike showQuestion, this path always uses the tag group, fills answers whatever
        // fillAnswer is, sets the pinyin variable for any question type whose text has pinyin, and
        // shows no analysis.
        try {

            if (questionInfo.choices != null && questionInfo.choices.size() > 0) {
                choiceDescView.setVisibility(View.VISIBLE);
                tagGroupView.setVisibility(View.VISIBLE);
                int size = questionInfo.choices.size();
                String[] words = new String[size];
                for (int i = 0; i < size; i++) {
                    words[i] = questionInfo.choices.get(i).content;
                }
                tagGroupView.setTags(words);
            } else {
                choiceDescView.setVisibility(View.GONE);
                tagGroupView.setVisibility(View.GONE);
            }

            questionContent.prepare(view, sourceKey);
            TextEnv env = questionContent.getTextEnv(view, sourceKey, questionInfo.question).setFontSize(16 * Const.DENSITY);
            if (questionInfo.redoTimes <= 0) {
                if (questionInfo.originAnswers != null) {
                    renderAnswers(questionContent, env, questionInfo.originAnswers, questionInfo.rightAnswers, -1);
                }
            } else {
                if (questionInfo.currentAnswers != null) {
                    renderAnswers(questionContent, env, questionInfo.currentAnswers, questionInfo.rightAnswers, -1);
                }
            }
            if (StringUtils.hasPinYin(questionInfo.question)) {
                env.setVariable(500, "blank_pin_yin_size");
            }
            env.build();

            // 显示错误次数和正确答案
            bottomLayout.setVisibility(View.VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);
            if (questionInfo.redoTimes > 0 || questionInfo.flag) {
                bottomLayout.setVisibility(View.VISIBLE);
                if (questionInfo.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    if (questionInfo.originAnswers != null) {
                        TextEnv firstEnv = firstAnswerView.getTextEnv(view, "first-" + sourceKey, questionInfo.shortQuestion);
                        renderAnswers(firstAnswerView, firstEnv, questionInfo.originAnswers, questionInfo.rightAnswers, 13);
                        firstEnv.build();
                    }
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                if (questionInfo.flag) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    if (questionInfo.rightAnswers != null) {
                        TextEnv rightEnv = rightAnswerView.getTextEnv(view, "right-" + sourceKey, questionInfo.shortQuestion);
                        renderAnswers(rightAnswerView, rightEnv, questionInfo.rightAnswers, questionInfo.rightAnswers, 13);
                        rightEnv.build();
                    }
                } else {
                    rightAnswerLayout.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析信息
     */
    private void setAnalysis(String analysisStr) {
        // A null or empty explanation hides the analysis panel. Otherwise it is built read-only at
        // 14 × density in a fixed colour.
        if (TextUtils.isEmpty(analysisStr)) {
            analysisLayout.setVisibility(GONE);
        } else {
            analysisLayout.setVisibility(VISIBLE);
            analysisView.buildTextEnv(analysisStr).setEditable(false).setFontSize(14 * Const.DENSITY).setTextColor(0xff6d7887).build();
        }
    }
}
