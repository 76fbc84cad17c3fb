/*
 * Shows progress through a three-stage problem: a question number, three stage icons and two
 * connecting lines, coloured by how many stages were passed. bind fills these from
 * problemSolvingInfo.passedStage and tags each icon with the serial number and a right/wrong code.
 * setIconListener attaches one listener to all three icons. The tags follow the same scheme as
 * OverViewView, with an Integer in the default slot and "0" or "1" under R.id.id_item_view.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.student.R;

public class ProblemSolvingOverView extends LinearLayout {

    private TextView questionIndex;
    private ImageView stage1Icon;
    private ImageView stage2Icon;
    private ImageView stage3Icon;
    private View stage1Line;
    private View stage2Line;

    public ProblemSolvingOverView(Context context){
        this(context,null);
    }

    public ProblemSolvingOverView(Context context, @Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public ProblemSolvingOverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.problem_solving_overview_layout,this);

        questionIndex = (TextView) findViewById(cn.cyvorio.scanthing.R.id.id_question_index);
        stage1Icon = (ImageView) findViewById(R.id.id_stage1_icon);
        stage2Icon = (ImageView) findViewById(R.id.id_stage2_icon);
        stage3Icon = (ImageView) findViewById(R.id.id_stage3_icon);
        stage1Line = findViewById(R.id.id_stage1_line);
        stage2Line = findViewById(R.id.id_stage2_line);
    }

    public void bind(QuestionInfo questionInfo, int serialCount){
        // The method returns with nothing changed when the question, its problemSolvingInfo or its
        // stepList is null, or when stepList is empty, so a reused view keeps what it showed
        // before.
        if (questionInfo == null || questionInfo.problemSolvingInfo == null || questionInfo.problemSolvingInfo.stepList == null
                || questionInfo.problemSolvingInfo.stepList.size() <= 0) return;
        questionIndex.setText(""+serialCount);
        // passedStage n marks the first n stages right, stage n + 1 (if any) wrong, and later
        // stages unanswered. A line takes color_E7F4DD when the stage before it was passed and
        // color_DFE3E6 otherwise. Any value outside 1–3, including 0, shows stage 1 wrong and the
        // rest unanswered.
        switch (questionInfo.problemSolvingInfo.passedStage){
            case 1:
                stage1Icon.setImageResource(R.drawable.problem_right_answer);
                stage2Icon.setImageResource(R.drawable.problem_wrong_answer);
                stage3Icon.setImageResource(R.drawable.problem_no_answer);
                stage1Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_E7F4DD));
                stage2Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_DFE3E6));
                break;
            case 2:
                stage1Icon.setImageResource(R.drawable.problem_right_answer);
                stage2Icon.setImageResource(R.drawable.problem_right_answer);
                stage3Icon.setImageResource(R.drawable.problem_wrong_answer);
                stage1Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_E7F4DD));
                stage2Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_E7F4DD));
                break;
            case 3:
                stage1Icon.setImageResource(R.drawable.problem_right_answer);
                stage2Icon.setImageResource(R.drawable.problem_right_answer);
                stage3Icon.setImageResource(R.drawable.problem_right_answer);
                stage1Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_E7F4DD));
                stage2Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_E7F4DD));
                break;
            default:
                stage1Icon.setImageResource(R.drawable.problem_wrong_answer);
                stage2Icon.setImageResource(R.drawable.problem_no_answer);
                stage3Icon.setImageResource(R.drawable.problem_no_answer);
                stage1Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_DFE3E6));
                stage2Line.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_DFE3E6));
                break;
        }
        // All three icons receive the same tags, so a click on any stage identifies the same
        // question number.
        stage1Icon.setTag(serialCount);
        stage2Icon.setTag(serialCount);
        stage3Icon.setTag(serialCount);
        // The code comes from isRight, not from passedStage, so each stage carries the question's
        // overall result.
        stage1Icon.setTag(R.id.id_item_view,questionInfo.isRight ? "0" : "1");
        stage2Icon.setTag(R.id.id_item_view,questionInfo.isRight ? "0" : "1");
        stage3Icon.setTag(R.id.id_item_view,questionInfo.isRight ? "0" : "1");
    }

    /**
     * One listener serves all three stages; it can tell the question apart only through the tags
     * set in bind.
     */
    public void setIconListener(OnClickListener listener){
        stage1Icon.setOnClickListener(listener);
        stage2Icon.setOnClickListener(listener);
        stage3Icon.setOnClickListener(listener);
    }
}
