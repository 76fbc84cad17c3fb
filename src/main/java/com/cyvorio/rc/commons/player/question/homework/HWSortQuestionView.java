/*
 * Renders an order-the-items homework question: the question text with its order marker removed,
 * the choices as an image grid or a text list, the student's ordering in answer grids and, when
 * flag is set, the correct order and the explanation. showQuestion and showStepQuestion both go
 * through renderSortQuestionWithOrigin. showParsedQuestion first parses answerJson into
 * originAnswers and then uses renderSortQuestion. Each answer cell is a SortAnswerInfo with a
 * selected flag set per position, and the two render methods set that flag by different rules.
 * Adapters are created anew on every render, and touch interception is off after construction.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.HomeworkSortChoicesAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionAnswerAdapter;
import com.cyvorio.rc.commons.widgets.AccuracListView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：选择正确顺序
 */

public class HWSortQuestionView extends FrameLayout implements IHWQuestionView {

    /**
     * Holds the context used to build every adapter. The single-argument constructor leaves
     * setting it to initView.
     */
    private Context context;
    private AccuracGridView answerGrid, choiceGrid;
    private AccuracListView choiceList;
    private LinearLayout bottomAnswerLayout;
    private LinearLayout originAnswerLayout, rightAnswerLayout;//原用户的答案、正确答案
    private AccuracGridView originAnswerGrid, rightAnswerGrid;
    private QuestionTextView questionContent;
    private LinearLayout analysisLayout;// 解析内容
    private QuestionTextView analysisView;
    boolean fillAnswer = true;

    public HWSortQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public HWSortQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    /**
     * Inflates straight into this view, with this as root, so no separate addView is needed. Large
     * screens get six columns in all three answer grids, and other screens get three.
     */
    protected void initView(Context context) {
        this.context = context;
        // Touches start out passed through to the child views.
        setIntercept(false);
        View view = View.inflate(this.context, R.layout.hw_question_sort, this);
        questionContent = (QuestionTextView) view.findViewById(R.id.question_content);
        answerGrid = (AccuracGridView) view.findViewById(R.id.gv_answer);
        choiceGrid = (AccuracGridView) view.findViewById(R.id.gv_shoices);
        choiceList = (AccuracListView) view.findViewById(R.id.lv_shoices);
        bottomAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_answer);
        originAnswerLayout = (LinearLayout) view.findViewById(R.id.layout_origin_answer);
        originAnswerGrid = (AccuracGridView) view.findViewById(R.id.gv_origin_answer);
        rightAnswerLayout = (LinearLayout) view.findViewById(R.id.layout_right_answer);
        rightAnswerGrid = (AccuracGridView) view.findViewById(R.id.gv_right_answer);
        analysisLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = (QuestionTextView) view.findViewById(R.id.id_analysis);

        if (Utils.isLargeScreen(getContext())) {
            answerGrid.setNumColumns(6);
            originAnswerGrid.setNumColumns(6);
            rightAnswerGrid.setNumColumns(6);
        } else {
            answerGrid.setNumColumns(3);
            originAnswerGrid.setNumColumns(3);
            rightAnswerGrid.setNumColumns(3);
        }
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        // Passes redoTimes as errorTimes and flag as isRight.
        renderSortQuestionWithOrigin(view, questionInfo.question, sourceKey, questionInfo.choices, questionInfo.redoTimes,
                questionInfo.flag, questionInfo.rightAnswers, questionInfo.originAnswers, questionInfo.currentAnswers,
                questionInfo.answerExplain, questionInfo.questionType);
    }

    @Override
    public void showStepQuestion(View view, StepQuestionInfo questionInfo, String sourceKey) {
        // A null step question leaves the view unchanged.
        if (questionInfo == null) {
            return;
        }

        renderSortQuestionWithOrigin(view, questionInfo.question, sourceKey, questionInfo.choices, questionInfo.redoTimes,
                questionInfo.flag, questionInfo.rightAnswers, questionInfo.originAnswers, questionInfo.currentAnswers,
                questionInfo.answerExplain, questionInfo.questionType);
    }

    /*
     * 渲染解析题内容
     */
    public void showParsedQuestion(View view, QuestionInfo info, String sourceKey) {
        // Overwrites info.originAnswers with the parsed answerJson when that JSON is non-empty, so
        // the caller's object is changed. With empty JSON the existing list stays.
        if (!TextUtils.isEmpty(info.answerJson)) {
            info.originAnswers = QuestionInfo.parseAnswers(info.answerJson);
        }
        renderSortQuestion(view, info.question, sourceKey, info.choices, info.redoTimes, info.flag, info.rightAnswers, info.originAnswers,
                info.currentAnswers, info.answerExplain, info.questionType);
    }

    private void renderSortQuestion(View view, String questionStr, String sourceKey,
                                    List<ChoiceInfo> choiceList, int errorTimes, boolean isRight, List<AnswerInfo> rightAnswerList,
                                    List<AnswerInfo> originAnswerList, List<AnswerInfo> currentAnswerList, String answerExplain, int questionType) {
        // 渲染题目
        if (questionStr != null) {
            // Removes the order marker before building so it does not appear in the question text.
            questionStr = questionStr.replace("#{\"type\":\"order\"}#", "");
        }
        this.questionContent.getTextEnv(view, sourceKey, questionStr).build();
        // 渲染可选选项
        HomeworkSortChoicesAdapter choicesAdapter = new HomeworkSortChoicesAdapter(context);
        choicesAdapter.setQuestionType(questionType);
        choicesAdapter.setChoices(choiceList);

        //第一个选项值不为空且包含固定字段:"type":"img" 就按图片显示(选项为后台给的图片)
        String text = choiceList.get(0).content;
        // Needs at least one choice, because the first choice decides the mode for all of them:
        // content carrying the image type uses the grid, and anything else, including null
        // content, uses the list.
        if (text != null && text.contains("\"type\":\"img\"")) {
            choiceGrid.setVisibility(VISIBLE);
            this.choiceList.setVisibility(GONE);
            choiceGrid.setAdapter(choicesAdapter);
        } else {
            choiceGrid.setVisibility(GONE);
            this.choiceList.setVisibility(VISIBLE);
            this.choiceList.setAdapter(choicesAdapter);
        }


        // 渲染答案
        int size = choiceList.size();
        // Here the cell count follows the number of choices, so rightAnswerList must hold at least
        // that many entries.
        List<SortAnswerInfo> sortAnswerInfos = new ArrayList<>();

        List<SortAnswerInfo> sortRightAnswerInfos = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            SortAnswerInfo sortAnswerInfo = new SortAnswerInfo();
            // With a current answer at this position, empty text is unselected. With isRight set,
            // the text is compared with the right answer at the same index: right [A,B] against
            // current [B,B] gives false then true. Without isRight, any non-empty text is
            // selected. Positions with no answer get index i + 1 and stay unselected.
            if (currentAnswerList != null && currentAnswerList.size() > i && currentAnswerList.get(i) != null) {
                sortAnswerInfo.text = currentAnswerList.get(i).content;
                sortAnswerInfo.index = currentAnswerList.get(i).blankId;
                if (TextUtils.isEmpty(sortAnswerInfo.text)) {
                    sortAnswerInfo.selected = false;
                } else if (isRight) {
                    if (TextUtils.equals(rightAnswerList.get(i).content, sortAnswerInfo.text)) {
                        sortAnswerInfo.selected = true;
                    } else {
                        sortAnswerInfo.selected = false;
                    }
                } else {
                    sortAnswerInfo.selected = true;
                }

            } else {
                sortAnswerInfo.index = i + 1;
                sortAnswerInfo.selected = false;
            }

            sortAnswerInfos.add(sortAnswerInfo);

            SortAnswerInfo rightAnswer = new SortAnswerInfo();
            rightAnswer.text = rightAnswerList.get(i).content;
            rightAnswer.selected = true;
            sortRightAnswerInfos.add(rightAnswer);

        }

        SortQuestionAnswerAdapter adapter = new SortQuestionAnswerAdapter(context);
        adapter.setAnswers(sortAnswerInfos);

        // This path never shows the origin panel; the main grid holds the current answers.
        originAnswerLayout.setVisibility(GONE);
        answerGrid.setAdapter(adapter);

        rightAnswerLayout.setVisibility(GONE);
        bottomAnswerLayout.setVisibility(GONE);

        // Here flag alone decides both the right-answer panel and the bottom panel.
        if (isRight) {

            rightAnswerLayout.setVisibility(VISIBLE);
            SortQuestionAnswerAdapter rightAdapter = new SortQuestionAnswerAdapter(context);
            rightAdapter.setAnswers(sortRightAnswerInfos);
            rightAnswerGrid.setAdapter(rightAdapter);
            setAnalysis(answerExplain);
        } else {
            rightAnswerLayout.setVisibility(GONE);
        }


        if (isRight) {

            bottomAnswerLayout.setVisibility(VISIBLE);

        } else {

            bottomAnswerLayout.setVisibility(GONE);

        }
    }

    /*
     * 渲染题目选项和答案
     */
    private void renderSortQuestionWithOrigin(View view, String questionStr, String sourceKey,
                                              List<ChoiceInfo> choiceList, int errorTimes, boolean isRight, List<AnswerInfo> rightAnswerList,
                                              List<AnswerInfo> originAnswerList, List<AnswerInfo> currentAnswerList, String answerExplain, int questionType) {
        // 渲染题目
        if (questionStr != null) {
            questionStr = questionStr.replace("#{\"type\":\"order\"}#", "");
        }
        this.questionContent.getTextEnv(view, sourceKey, questionStr).build();
        // 渲染可选选项
        HomeworkSortChoicesAdapter choicesAdapter = new HomeworkSortChoicesAdapter(context);
        choicesAdapter.setQuestionType(questionType);
        choicesAdapter.setChoices(choiceList);
        //第一个选项值不为空且包含固定字段:"type":"img" 就按图片显示(选项为后台给的图片)
        String text = choiceList.get(0).content;
        if (text != null && text.contains("\"type\":\"img\"")) {
            choiceGrid.setVisibility(VISIBLE);
            this.choiceList.setVisibility(GONE);
            choiceGrid.setAdapter(choicesAdapter);
        } else {
            choiceGrid.setVisibility(GONE);
            this.choiceList.setVisibility(VISIBLE);
            this.choiceList.setAdapter(choicesAdapter);
        }

        // 渲染答案
        int size = rightAnswerList.size();
        List<SortAnswerInfo> userAnswerInfos = new ArrayList<>();
        List<SortAnswerInfo> sortAnswerInfos = new ArrayList<>();

        List<SortAnswerInfo> sortRightAnswerInfos = new ArrayList<>();

        for (int i = 0; i < size; i++) {

            // An original answer is selected only where its text equals the right answer at the
            // same index. For right [A,B,C] and origin [B,A], this yields B unselected, A
            // unselected and a third cell with null text, also unselected.
            if ((originAnswerList != null) && (!originAnswerList.isEmpty())) {
                SortAnswerInfo userAnswerInfo = new SortAnswerInfo();
                AnswerInfo originAnswer = i < originAnswerList.size() ? originAnswerList.get(i) : null;
                userAnswerInfo.text = originAnswer != null ? originAnswer.content : null;
                userAnswerInfo.selected = userAnswerInfo.text != null && userAnswerInfo.text.equals(rightAnswerList.get(i).content);
                userAnswerInfos.add(userAnswerInfo);
            }

            // Current answers are collected only after a redo (errorTimes > 0) and are compared
            // the same way.
            if ((currentAnswerList != null) && (!currentAnswerList.isEmpty()) && (errorTimes > 0)) {
                SortAnswerInfo sortAnswerInfo = new SortAnswerInfo();
                AnswerInfo currentAnswer = i < currentAnswerList.size() ? currentAnswerList.get(i) : null;
                sortAnswerInfo.text = currentAnswer != null ? currentAnswer.content : null;
                sortAnswerInfo.selected = sortAnswerInfo.text != null && sortAnswerInfo.text.equals(rightAnswerList.get(i).content);
                sortAnswerInfos.add(sortAnswerInfo);
            }

            SortAnswerInfo rightAnswer = new SortAnswerInfo();
            rightAnswer.text = rightAnswerList.get(i).content;
            rightAnswer.selected = true;
            sortRightAnswerInfos.add(rightAnswer);

        }

        SortQuestionAnswerAdapter adapter = new SortQuestionAnswerAdapter(context);
        adapter.setAnswers(userAnswerInfos);

        // After a redo, the main grid shows the current attempt and the origin grid the first one.
        // Without a redo, the main grid shows the original answers and the origin panel is hidden.
        if (errorTimes > 0) {
            originAnswerLayout.setVisibility(VISIBLE);
            SortQuestionAnswerAdapter sortAdapter = new SortQuestionAnswerAdapter(context);
            sortAdapter.setAnswers(sortAnswerInfos);
            answerGrid.setAdapter(sortAdapter);
            originAnswerGrid.setAdapter(adapter);
        } else {
            originAnswerLayout.setVisibility(GONE);
            answerGrid.setAdapter(adapter);
        }

        if (isRight) {

            rightAnswerLayout.setVisibility(VISIBLE);
            SortQuestionAnswerAdapter rightAdapter = new SortQuestionAnswerAdapter(context);
            rightAdapter.setAnswers(sortRightAnswerInfos);
            rightAnswerGrid.setAdapter(rightAdapter);
            setAnalysis(answerExplain);
        } else {

            rightAnswerLayout.setVisibility(GONE);

        }

        // The bottom panel is hidden only when there was no redo and flag is false.
        if ((errorTimes <= 0) && (!isRight)) {

            bottomAnswerLayout.setVisibility(GONE);

        } else {

            bottomAnswerLayout.setVisibility(VISIBLE);

        }

    }

    /**
     * 解析信息
     */
    private void setAnalysis(String analysisStr) {
        // Hides the analysis when the explanation is null or empty; otherwise builds it read-only
        // at 14 × density.
        if (TextUtils.isEmpty(analysisStr)) {

            analysisLayout.setVisibility(GONE);

        } else {

            analysisLayout.setVisibility(VISIBLE);
            analysisView.buildTextEnv(analysisStr).setEditable(false).setFontSize(14 * Const.DENSITY).setTextColor(0xff6d7887).build();

        }
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    /*
     * 为true时拦截子视图的触摸事件
     */
    private boolean intercept = false;

    /**
     * When true, onInterceptTouchEvent claims every touch before the child grids and list see it.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true makes this view take the whole gesture, so its children receive no touch
        // events.
        if (intercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
