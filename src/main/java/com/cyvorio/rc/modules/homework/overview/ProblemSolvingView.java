/*
 * Shows a single-choice question as a row of up to four letter buttons and reports taps to a
 * listener. The constructor inflates the layout into this LinearLayout and wires the four buttons
 * to onClick. setBtns reads the answer map of a StepQuestionInfo and uses countOptions to decide
 * how many buttons appear. It labels them with the letters A to D whose values are positive, then
 * paints the button that matches selectedAnswer as chosen. A tap sends that button's letter,
 * questionIndex and stepIndex to the ItemClickListener given through setBtnListener, which must be
 * set before the first tap.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemSolvingView extends LinearLayout implements View.OnClickListener{
    /**
     * Starts at the first question and is passed to the listener with every tap as the question
     * index.
     */
    private int questionIndex = 0;
    /**
     * Starts at -1 and goes to the listener with every tap as the step index.
     */
    private int stepIndex = -1;
    /**
     * Letter to draw as chosen; empty means no choice yet, and setBtns then highlights the first
     * visible button.
     */
    private String selectedAnswer = "";
    private TextView stageText;

    private TextView questionIndexText;
    /**
     * onClick calls this with no null check, so setBtnListener has to run before any button can be
     * tapped.
     */
    private ItemClickListener itemClickListener;
    /**
     * Row holding the four buttons; setBtns hides the whole row when fewer than two options are
     * present.
     */
    private LinearLayout choiceItems;
    private ImageView rightIcon;
    private TextView btn1, btn2, btn3, btn4;
    private View dividerLine;
    private LinearLayout questionContainer;

    public ProblemSolvingView(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as parent makes the layout's views children of this
        // LinearLayout, which is why the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_problem_solvint_single_m, this);
        stageText = findViewById(R.id.id_stage_tv);

        questionIndexText = findViewById(R.id.id_question_index);
        choiceItems = findViewById(R.id.id_choice_items);
        rightIcon = findViewById(R.id.iv_icon_right);
        btn1 = findViewById(R.id.id_btn_1);
        btn2 = findViewById(R.id.id_btn_2);
        btn3 = findViewById(R.id.id_btn_3);
        btn4 = findViewById(R.id.id_btn_4);
        dividerLine = findViewById(R.id.id_line_divider);
        // All four buttons share this view's onClick, which tells them apart by id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        questionContainer = findViewById(R.id.id_question_container);
    }

    public ProblemSolvingView(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so only the attributes in attrs style the view.
        this(context, attrs, 0);
    }

    /**
     * Counts how many of the keys A, B, C and D map to a value above zero; a missing key, a null
     * value or a value of zero or less is not counted, and other keys are ignored. For example,
     * {A=2, B=0, C=1} gives 2, and a null info or null map gives 0.
     */
    private int countOptions(StepQuestionInfo info) {
        int count = 0;
        if (info == null || info.answerMap == null) {
            return count;
        } else {
            Integer a = info.answerMap.get("A");
            if (a != null && a > 0) {
                count++;
            }
            Integer b = info.answerMap.get("B");
            if (b != null && b > 0) {
                count++;
            }
            Integer c = info.answerMap.get("C");
            if (c != null && c > 0) {
                count++;
            }
            Integer d = info.answerMap.get("D");
            if (d != null && d > 0) {
                count++;
            }
            return count;
        }
    }

    /**
     * Chooses a layout from the option count: two options use btn1 and btn4, three use btn1, btn2
     * and btn4, and four use all four. The outer buttons keep left and right shaped backgrounds
     * and the inner ones use middle backgrounds.
     */
    private void setBtns(StepQuestionInfo info) {
        String[] options = {"A", "B", "C", "D"};
        switch (countOptions(info)) {
            case 2:
                choiceItems.setVisibility(VISIBLE);
                btn1.setVisibility(VISIBLE);
                btn2.setVisibility(GONE);
                btn3.setVisibility(GONE);
                btn4.setVisibility(VISIBLE);
                // Collects the positive letters in A-to-D order; with A and C positive, btn1 shows
                // A and btn4 shows C, and a count of 2 guarantees the two list entries read below.
                List<String> list = new ArrayList();
                for (int i = 0; i < options.length; i++) {
                    if (info.answerMap.get(options[i]) != null && info.answerMap.get(options[i]) > 0) {
                        list.add(options[i]);
                    }
                }
                btn1.setText(list.get(0));
                btn4.setText(list.get(1));
                // The chosen button gets its choose background and white text, and the other
                // button gets the outline background and accent text. A selection that matches
                // neither label falls back to highlighting btn1, the same as having no selection.
                if (!TextUtils.isEmpty(selectedAnswer)) {
                    if (selectedAnswer.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }
                break;
            case 3:
                choiceItems.setVisibility(VISIBLE);
                btn1.setVisibility(VISIBLE);
                btn2.setVisibility(VISIBLE);
                // btn3 stays hidden so the third option lands on btn4 at the right edge; with A, B
                // and D positive, the buttons read A, B and D.
                btn3.setVisibility(GONE);
                btn4.setVisibility(VISIBLE);
                List<String> list1 = new ArrayList();
                for (int i = 0; i < options.length; i++) {
                    if (info.answerMap.get(options[i]) > 0) {
                        list1.add(options[i]);
                    }
                }
                btn1.setText(list1.get(0));
                btn2.setText(list1.get(1));
                btn4.setText(list1.get(2));
                // Same rule as the two-option case: only the button whose label equals
                // selectedAnswer uses the choose variant, and btn1 is the fallback.
                if (!TextUtils.isEmpty(selectedAnswer)) {
                    if (selectedAnswer.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn2.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn2.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }
                break;
            case 4:
                choiceItems.setVisibility(VISIBLE);
                btn1.setVisibility(VISIBLE);
                btn2.setVisibility(VISIBLE);
                btn3.setVisibility(VISIBLE);
                btn4.setVisibility(VISIBLE);
                List<String> list2 = new ArrayList();
                // Here all four keys are positive, so the labels come out as A, B, C and D in
                // order.
                for (int i = 0; i < options.length; i++) {
                    if (info.answerMap.get(options[i]) > 0) {
                        list2.add(options[i]);
                    }
                }
                btn1.setText(list2.get(0));
                btn2.setText(list2.get(1));
                btn3.setText(list2.get(2));
                btn4.setText(list2.get(3));
                // btn2 and btn3 share the middle shape; only the chosen one switches to the
                // choose-middle background.
                if (!TextUtils.isEmpty(selectedAnswer)) {
                    if (selectedAnswer.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn2.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn2.setTextColor(getResources().getColor(R.color.white));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn3.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn3.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedAnswer.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // Covers a count of 0 or 1: the whole row is hidden and the individual buttons'
            // visibility is left as it was.
            default:
                choiceItems.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_1:
            case R.id.id_btn_2:
            case R.id.id_btn_3:
            case R.id.id_btn_4:
                // Each button's text is its letter, so the label set by setBtns is the choice the
                // listener receives.
                itemClickListener.onItemClick(((TextView)v).getText().toString(), questionIndex, stepIndex);
                break;
        }
    }

    /**
     * Receives the chosen letter, the question index and the step index, in that order.
     */
    interface ItemClickListener{
        void onItemClick(String choice, int index, int stepIndex);
    }

    public void setBtnListener(ItemClickListener listener) {
        // Keeps one listener and replaces any earlier one.
        this.itemClickListener = listener;
    }

}
