/*
 * Shows one step of a problem-solving question: a stage label, a numbered heading with a type
 * suffix, a result icon, a type-specific question view and an optional bar of up to four option
 * buttons. bindQuestion is the entry point; it stores the position, sub-position and selected
 * answer, sets the icon, heading and question view, and then decides whether the option bar
 * appears. The bar is filled either by setBtns, from which letters A to D have a positive count in
 * answerMap, or by bindOptionButtons, from the tokens of the first current answer. A tap on an
 * option hands its label and the stored positions to the listener given to setBtnListener.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWConnectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSelectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself in the constructor as the click listener of the four option buttons; onClick
 * then filters by their ids.
 */
public class ProblemSolvingView extends LinearLayout implements View.OnClickListener{

    private TextView stageText;
    private TextView questionIndexText;
    private LinearLayout choiceContainer;
    private ImageView resultIcon;
    /**
     * Buttons 1 and 4 always sit at the ends of the bar and get the left and right backgrounds.
     * Buttons 2 and 3 get the middle ones and are hidden when fewer options exist: button 2 shows
     * for three or four options, button 3 only for four.
     */
    private TextView choiceBtn1;
    private TextView choiceBtn2;
    private TextView choiceBtn3;
    private TextView choiceBtn4;
    private View dividerLine;
    /**
     * Holds at most the one question view created by the current bind, because bindQuestion clears
     * it before adding.
     */
    private LinearLayout questionContainer;
    /**
     * Set by setBtnListener and invoked by onClick with the tapped label.
     */
    private ItemClickListener itemClickListener;
    /**
     * Copied from bindQuestion's positionType and reported back unchanged on every option tap.
     */
    private int position = 0;
    /**
     * Label of the option to highlight, compared by equals with each visible button's text. An
     * empty or null value highlights the first button, since TextUtils.isEmpty treats both the
     * same and is checked before any equals call.
     */
    private String selectedAnswer = "";
    /**
     * Starts at -1 and is replaced by bindQuestion's subItem; passed to the listener as the third
     * argument.
     */
    private int subPosition = -1;

    /**
     * Callback for option taps. result is the tapped button's text, and position and subPosition
     * are the values stored by the last bindQuestion.
     */
    public interface ItemClickListener{
        public void onItemClick(String result, int position, int subPosition);

    }

    /**
     * Chains to the three-argument constructor with no attributes, so all inflation and wiring
     * happens in one place.
     */
    public ProblemSolvingView(Context context) {
        this(context,null);
    }

    /**
     * Passes a default style attribute of 0 through to LinearLayout.
     */
    public ProblemSolvingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProblemSolvingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children directly to it, which
        // the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_problrm_solvint_single, this);
        stageText = (TextView) findViewById(R.id.id_stage_tv);
        questionIndexText = (TextView)findViewById(R.id.id_question_index);
        choiceContainer = (LinearLayout) findViewById(R.id.id_choice_items);
        resultIcon = (ImageView) findViewById(R.id.iv_icon_right);
        choiceBtn1 = (TextView) findViewById(R.id.id_btn_1);
        choiceBtn2 = (TextView) findViewById(R.id.id_btn_2);
        choiceBtn3 = (TextView) findViewById(R.id.id_btn_3);
        choiceBtn4 = (TextView) findViewById(R.id.id_btn_4);
        dividerLine = findViewById(R.id.id_line_divider);
        // All four buttons share this instance as listener. onClick forwards only the label text,
        // so the listener tells them apart by text, not by id.
        choiceBtn1.setOnClickListener(this);
        choiceBtn2.setOnClickListener(this);
        choiceBtn3.setOnClickListener(this);
        choiceBtn4.setOnClickListener(this);
        questionContainer = (LinearLayout) findViewById(R.id.id_question_container);
    }

    /**
     * Rebinds the whole view for one question and can be called repeatedly on the same instance,
     * so every visibility it controls is set again rather than assumed. positionType and subItem
     * are only stored for later taps. isAlone shows the divider, and flag or showStageAlways force
     * the option bar from the answerMap counts.
     */
    public void bindQuestion(StepQuestionInfo question, int questionIndex,boolean showStage,
                             String stageName,boolean isAlone, int positionType, String selectedAnswerType,
                             HashMap<Integer,StepQuestionInfo> questionInfoHashMap,
                             int subItem, boolean showStageAlways){
        // A null question returns before anything is stored, leaving the previous binding and the
        // stored positions in place.
        if(question == null){
            return;
        }
        // Stored first because setBtns and bindOptionButtons, called further down, read
        // selectedAnswer to pick the highlighted button.
        position = positionType;
        selectedAnswer = selectedAnswerType;
        subPosition = subItem;
        // Made visible on every bind because one branch below hides it, and a reused view would
        // otherwise stay hidden.
        resultIcon.setVisibility(View.VISIBLE);
        // With no redos, a right answer gets the round right icon, a wrong one with at least one
        // original answer gets the round wrong icon, and a wrong one without original answers
        // shows no icon. With redoTimes above 0, right and firstRight give the round right icon,
        // right but not firstRight gives the dingdui icon, and not right gives the dingcuo icon.
        // Example: redoTimes 2, right true and firstRight false pick dingdui.
        if (question.redoTimes <= 0) {
            if (question.right) {
                resultIcon.setImageResource(R.drawable.homework_detail_round_right);
            } else if (question.originAnswers != null && question.originAnswers.size() > 0){
                resultIcon.setImageResource(R.drawable.homework_detail_round_wrong);
            } else {
                resultIcon.setVisibility(View.GONE);
            }
        } else {
            if (question.right) {
                if (question.firstRight) {
                    resultIcon.setImageResource(R.drawable.homework_detail_round_right);
                } else {
                    resultIcon.setImageResource(R.drawable.homework_detail_icon_dingdui);
                }
            } else {
                resultIcon.setImageResource(R.drawable.homework_detail_icon_dingcuo);
            }
        }
        stageText.setVisibility(showStage ? View.VISIBLE : View.GONE);
        stageText.setText(stageName);
        // The heading is the literal prefix, the index and the suffix from buildTypeSuffix. For
        // example, index 3 with type 7 gives 问题3：(多选题), and type 5 gives just 问题3.
        questionIndexText.setText("问题" + questionIndex +  buildTypeSuffix(question));
        // A new question view is created on each bind, and the old one is removed first. For an
        // unmapped type, createQuestionView returns null and the container stays empty.
        IHWQuestionView questionView = createQuestionView(question.questionType);
        questionContainer.removeAllViews();
        if (questionView != null) {
            // The view is filled before it is added. It receives this host view and the index
            // converted to a string.
            questionView.showStepQuestion(this, question, questionIndex+"");
            // The cast needs every IHWQuestionView that createQuestionView returns to be a View
            // subclass; otherwise addView would throw ClassCastException.
            questionContainer.addView((View) questionView);
        }
        // The divider follows isAlone directly. In the flag and showStageAlways branches below,
        // isAlone hides the option bar.
        if(isAlone){
            dividerLine.setVisibility(View.VISIBLE);
        }else {
            dividerLine.setVisibility(View.GONE);
        }
        // Three cases decide the option bar. When flag is set, or otherwise when showStageAlways
        // is set, a non-alone question gets the bar from setBtns and an alone one hides it. In the
        // remaining case the bar depends on whether the answer is right and on the first current
        // answer.
        if(question.flag){
            if(!isAlone){
                choiceContainer.setVisibility(VISIBLE);
                setBtns(question);
            }else{
                choiceContainer.setVisibility(GONE);
            }

        }else if (showStageAlways) {
            if (!isAlone) {
                choiceContainer.setVisibility(VISIBLE);
                setBtns(question);
            } else {
                choiceContainer.setVisibility(GONE);
            }
        }else {
            // In this last case a wrong answer never shows the bar, whatever isAlone is.
            if(!question.right){
                choiceContainer.setVisibility(GONE);
            }else {
                // When the answer is right but currentAnswers is null or empty, choiceContainer is
                // not touched. It keeps the visibility it had from the layout or an earlier bind.
                if(question.currentAnswers != null && question.currentAnswers.size() > 0){
                    // The pipe is escaped because split takes a regex. An answer of A|C yields the
                    // tokens A and C, and an answer with no pipe yields a single token.
                    String[] answers = question.currentAnswers.get(0).answer.split("\\|");
                    // The bar appears only when more than one token has a positive answerMap
                    // count. Example: with A=2, B=0, C=1, the answer A|B|C counts 2, so
                    // bindOptionButtons shows two buttons labelled A and C. An answer of just A
                    // counts 1 and hides the bar.
                    if(countValidOptions(question, answers) > 1){
                        bindOptionButtons(question, answers);
                    } else {
                        choiceContainer.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * 构建题目类型后缀
     */
    private String buildTypeSuffix(StepQuestionInfo question) {
        // The suffix stays empty unless one of the rules below matches.
        String tip = "";
        // Type 7 always gets the multiple-choice suffix. Types 1, 24 and 63 get the multi-solution
        // suffix only when hasSingleAnswer and end are both false, so either flag being set leaves
        // the heading without a suffix.
        if (question.questionType == 7) {
            tip = "：(多选题)";
        } else if ((question.questionType == 1
                || question.questionType == 63
                || question.questionType == 24)
                && !question.hasSingleAnswer && !question.end){
            tip = "：(多解题)";
        }
        return tip;
    }

    // Picks the question view for the given question type code
    private IHWQuestionView createQuestionView(int questionType) {
        IHWQuestionView questionView;
        // Several type codes share one view class; for example, 1, 7, 24 and 63 all use
        // HWChoiceQuestionView, and these include every code that buildTypeSuffix gives a suffix.
        // Any code not listed falls to null, which bindQuestion treats as no question view.
        switch (questionType) {
            case 0:
            case 8:
            case 23:
                questionView = new HWBlankQuestionView(getContext());
                break;
            case 1:
            case 7:
            case 24:
            case 63:
                questionView = new HWChoiceQuestionView(getContext());
                break;
            case 2:
            case 28:
            case 64:
                questionView = new HWSelectWordQuestionView(getContext());
                break;
            case 4:
            case 6:
                questionView = new HWAudioQuestionView(getContext());
                break;
            case 3:
                questionView = new HWConnectWordQuestionView(getContext());
                break;
            case 5:
            case 27:
            case 75:
                questionView = new HWJudgeQuestionView(getContext());
                break;
            case 15:
                questionView = new HWVerticalCalculationQuestionView(getContext());
                break;
            case 16:
            case 25:
                questionView = new HWSortQuestionView(getContext());
                break;
            default:
                questionView = null;
                break;
        }
        return questionView;
    }


    /**
     * Counts how many of the letters A, B, C and D map to a positive value in answerMap, giving 0
     * to 4. Missing keys and values of 0 or below are not counted, other keys are ignored, and a
     * null question or map gives 0. Example: A=3, B=0, D=1 gives 2.
     */
    private int countOptions(StepQuestionInfo stepQuestionInfo) {
        if (stepQuestionInfo != null && stepQuestionInfo.answerMap != null) {
           int count = 0;
            Integer countA = stepQuestionInfo.answerMap.get("A");
            if(countA != null && countA.intValue() > 0){
                count ++;
            }

            Integer countB = stepQuestionInfo.answerMap.get("B");
            if(countB != null && countB.intValue() > 0){
                count ++;
            }


            Integer countC = stepQuestionInfo.answerMap.get("C");
            if(countC != null && countC.intValue() > 0){
                count ++;
            }

            Integer countD = stepQuestionInfo.answerMap.get("D");
            if(countD != null && countD.intValue() > 0){
                count ++;
            }

            return count;
        }
        return 0;
    }

    /**
     * Fills the option bar from the letters countOptions counted. Two options use buttons 1 and 4,
     * three use 1, 2 and 4, and four use all of them; any other count hides the bar. Labels are
     * assigned first, and then one button is styled as chosen based on selectedAnswer.
     */
    private void setBtns(StepQuestionInfo stepQuestionInfo) {
        // A fixed scan order, so labels always come out alphabetically. For example, qualifying B
        // and D put B on button 1 and D on button 4.
        String[] strings = {"A","B","C","D"};
        switch (countOptions(stepQuestionInfo)) {

            case 2:
                // The container and every button's visibility are set explicitly because an
                // earlier bind with a different option count may have hidden them.
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.GONE);
                choiceBtn3.setVisibility(View.GONE);
                choiceBtn4.setVisibility(View.VISIBLE);
                List<String> two = new ArrayList<>();

                // This loop applies the same test as countOptions, so the list holds exactly two
                // letters and both get calls stay in range.
                for (int i = 0; i < strings.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(strings[i]);
                    if(optionCount != null && optionCount > 0){
                        two.add(strings[i]);
                    }
                }

                choiceBtn1.setText(two.get(0));
                choiceBtn4.setText(two.get(1));

                // The button whose text equals selectedAnswer gets the choose background and white
                // text; all others get plain backgrounds and the accent colour. An empty
                // selectedAnswer, or one matching no label, highlights button 1, as in the last
                // branch.
                if (TextUtils.isEmpty(selectedAnswer)) {
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                } else {
                    // Matching uses the labels just set, so setText must stay before these
                    // comparisons. With labels A and C and selectedAnswer C, button 4 is the
                    // chosen one.
                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }
                break;
            // Three options keep button 3 hidden, so the middle slot is button 2 and the right end
            // stays button 4.
            case 3:
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.VISIBLE);
                choiceBtn3.setVisibility(View.GONE);
                choiceBtn4.setVisibility(View.VISIBLE);

                List<String> choices = new ArrayList<>();

                // Same filter as countOptions, so exactly three letters are collected for the
                // three visible buttons.
                for (int i = 0; i < strings.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(strings[i]);
                    if(optionCount != null && optionCount > 0){
                        choices.add(strings[i]);
                    }
                }

                choiceBtn1.setText(choices.get(0));
                choiceBtn2.setText(choices.get(1));
                choiceBtn4.setText(choices.get(2));

                // The middle button switches between the middle and choose-middle backgrounds. A
                // selection equal to the second label, such as B from A, B and D, styles only
                // button 2 as chosen.
                if (TextUtils.isEmpty(selectedAnswer)){
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                } else {
                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn2.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }

                break;
            // All four letters qualify in this case, so the labels are always A, B, C and D in
            // that order.
            case 4:
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.VISIBLE);
                choiceBtn3.setVisibility(View.VISIBLE);
                choiceBtn4.setVisibility(View.VISIBLE);

                List<String> fours = new ArrayList<>();

                for (int i = 0; i < strings.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(strings[i]);
                    if(optionCount != null && optionCount > 0){
                        fours.add(strings[i]);
                    }
                }

                choiceBtn1.setText(fours.get(0));
                choiceBtn2.setText(fours.get(1));
                choiceBtn3.setText(fours.get(2));
                choiceBtn4.setText(fours.get(3));

                // Each branch restyles all four buttons, so no chosen style from a previous
                // selection or bind can linger.
                if (TextUtils.isEmpty(selectedAnswer)) {
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }else {

                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn2.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn3.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }

                break;
            // Reached for 0 or 1 qualifying letters, since countOptions never exceeds 4, so a
            // single option shows no bar at all.
            default:
                choiceContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 计算非 0 答案个数
     */
    private int countValidOptions(StepQuestionInfo stepQuestionInfo, String[] answers) {
        // A null question, a null map or an empty array gives 0, but the array itself must not be
        // null. Tokens are matched as exact map keys, so a token with spaces such as " B" does not
        // count. A repeated token is counted each time: A|A with A=1 gives 2.
        if (stepQuestionInfo != null && stepQuestionInfo.answerMap != null && answers.length > 0) {
            int count = 0;
            for (int i = 0; i < answers.length; i++) {
                Integer countA = stepQuestionInfo.answerMap.get(answers[i]);
                if(countA != null && countA.intValue() > 0){
                    count ++;
                }
            }
            return count;
        }
        return 0;
    }


    /**
     * Works like setBtns but takes its labels from the answer tokens in their given order rather
     * than a fixed A to D scan. For example, C|A with both counts positive puts C on button 1 and
     * A on button 4.
     */
    private void bindOptionButtons(StepQuestionInfo stepQuestionInfo, String[] answers) {
        // Repeats bindQuestion's check on currentAnswers; when the check fails, the bar is left as
        // it was.
        if(stepQuestionInfo.currentAnswers == null || stepQuestionInfo.currentAnswers.size() <= 0){
            return;
        }

        // bindQuestion calls this only when the count exceeds 1, so the default branch here is
        // reached for counts above 4, such as five positive tokens, and hides the bar.
        switch (countValidOptions(stepQuestionInfo, answers)) {

            case 2:
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.GONE);
                choiceBtn3.setVisibility(View.GONE);
                choiceBtn4.setVisibility(View.VISIBLE);
                List<String> two = new ArrayList<>();

                // Filtering with the same test countValidOptions used keeps the list size equal to
                // the case value, so both get calls are in range.
                for (int i = 0; i < answers.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(answers[i]);
                    if(optionCount != null && optionCount > 0){
                        two.add(answers[i]);
                    }
                }

                choiceBtn1.setText(two.get(0));
                choiceBtn4.setText(two.get(1));

                // Highlighting follows the same rule as setBtns, comparing selectedAnswer against
                // the token labels just set.
                if (TextUtils.isEmpty(selectedAnswer)) {
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                } else {
                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }
                break;
            // Three valid tokens use buttons 1, 2 and 4, in token order.
            case 3:
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.VISIBLE);
                choiceBtn3.setVisibility(View.GONE);
                choiceBtn4.setVisibility(View.VISIBLE);

                List<String> choices = new ArrayList<>();

                for (int i = 0; i < answers.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(answers[i]);
                    if(optionCount != null && optionCount > 0){
                        choices.add(answers[i]);
                    }
                }

                choiceBtn1.setText(choices.get(0));
                choiceBtn2.setText(choices.get(1));
                choiceBtn4.setText(choices.get(2));

                // A selectedAnswer equal to the second valid token marks button 2 as chosen; a
                // selectedAnswer equal to none of the tokens leaves button 1 shown as chosen.
                if (TextUtils.isEmpty(selectedAnswer)){
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                } else {
                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn2.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }

                break;
            // Four valid tokens fill all the buttons in token order, which need not be
            // alphabetical.
            case 4:
                choiceContainer.setVisibility(View.VISIBLE);
                choiceBtn1.setVisibility(View.VISIBLE);
                choiceBtn2.setVisibility(View.VISIBLE);
                choiceBtn3.setVisibility(View.VISIBLE);
                choiceBtn4.setVisibility(View.VISIBLE);

                List<String> fours = new ArrayList<>();

                for (int i = 0; i < answers.length; i++) {
                    Integer optionCount = stepQuestionInfo.answerMap.get(answers[i]);
                    if(optionCount != null && optionCount > 0){
                        fours.add(answers[i]);
                    }
                }

                choiceBtn1.setText(fours.get(0));
                choiceBtn2.setText(fours.get(1));
                choiceBtn3.setText(fours.get(2));
                choiceBtn4.setText(fours.get(3));

                // Each branch restyles all four buttons so that only one chosen style is ever
                // visible.
                if (TextUtils.isEmpty(selectedAnswer)) {
                    choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                    choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }else {

                    if(selectedAnswer.equals(choiceBtn1.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn2.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn3.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else if(selectedAnswer.equals(choiceBtn4.getText().toString())){
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        choiceBtn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        choiceBtn1.setTextColor(getResources().getColor(R.color.white));
                        choiceBtn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        choiceBtn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        choiceBtn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        choiceBtn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                }

                break;
            // Counts above 4 land here; counts of 0 or 1 never reach this method from
            // bindQuestion.
            default:
                choiceContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four option buttons are handled; any other view passed in is ignored.
        if(v.getId() == R.id.id_btn_1
                ||v.getId() == R.id.id_btn_2
                ||v.getId() == R.id.id_btn_3
                ||v.getId() == R.id.id_btn_4){
            // The cast holds because these ids were bound as TextViews in the constructor. The
            // listener gets the label as shown, such as B, with position and subPosition from the
            // last bindQuestion, so setBtnListener has to have run before a tap.
            TextView textView = (TextView) v;
            itemClickListener.onItemClick(textView.getText().toString(),position, subPosition);
        }
    }


    /**
     * Replaces any earlier listener; only the latest one receives option taps.
     */
    public void setBtnListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
