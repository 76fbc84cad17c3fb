/*
 * Decorates the parent overview adapter's group rows for English homework, where each item is a
 * list of questions and the first entry is the group head. getView lets the parent build the row,
 * then shows a section title bar only where the head's sectionId differs from the previous
 * group's. Which dividers and right/total counts appear depends on the course code given at
 * construction. The overridden hooks supply the type label text and the two English row layouts.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.student.R;

import java.util.List;

public class HomeworkEnOverviewAdapter extends HomeworkNewOverviewAdapter {

    /**
     * Course code that every override in this adapter compares against.
     */
    protected String subjectCode2 = "";

    public HomeworkEnOverviewAdapter(Context context, String code) {
        super(context);
        subjectCode2 = code;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = super.getView(position, convertView, parent);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_section_title);
        View layoutTitle = rootView.findViewById(R.id.layout_section_title);
        View divider = rootView.findViewById(cn.cyvorio.scanthing.R.id.view_divider);
        View dividerEn = rootView.findViewById(R.id.divider_line_en);
        TextView rightCountView = (TextView) rootView.findViewById(R.id.tv_homework_section_right_question_count);
        TextView totalCountView = (TextView) rootView.findViewById(R.id.tv_homework_section_total_question_count);

        List<QuestionInfo> questions = getItem(position);
        // A null or empty group has no head to inspect, so the parent's row is returned unchanged.
        if (questions == null || questions.isEmpty()) {
            return rootView;
        }
        QuestionInfo question = questions.get(0);
        if (!(question instanceof EnQuestionInfo)) {
            layoutTitle.setVisibility(View.GONE);
            return rootView;
        }

        EnQuestionInfo head = (EnQuestionInfo) question;
        String sectionId = head.sectionId;
        // For groups after the first, the title appears only at a section change, and the top
        // divider is hidden in both cases.
        if (0 < position) {
            if (TextUtils.equals(sectionId, ((EnQuestionInfo)getItem(position - 1).get(0)).sectionId)) {
                layoutTitle.setVisibility(View.GONE);
            } else {
                layoutTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(head.sectionTitle);
                if (EnCourseUtils.isUnitOrPeriodExam(subjectCode2)) {
                    List<QuestionInfo> secondQuestions = getItem(position);
                    rightCountView.setVisibility(View.VISIBLE);
                    totalCountView.setVisibility(View.VISIBLE);
                    // Counts cover only this group's questions; a group of 4 for which
                    // countCorrect returns 3 shows "3 " and "/ 4 道正确".
                    rightCountView.setText(countCorrect(secondQuestions) + " ");
                    totalCountView.setText("/ " + secondQuestions.size() + " 道正确");
                }
            }

            divider.setVisibility(View.GONE);
        } else if (EnCourseUtils.isNoSectionCourse(subjectCode2)) {
            layoutTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            dividerEn.setVisibility(View.GONE);
        } else if (EnCourseUtils.isUnitOrPeriodExam(subjectCode2)) {
            List<QuestionInfo> secondQuestions = getItem(position);
            rightCountView.setVisibility(View.VISIBLE);
            totalCountView.setVisibility(View.VISIBLE);
            dividerEn.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvTitle.setText(head.sectionTitle);
            rightCountView.setText(countCorrect(secondQuestions) + " ");
            totalCountView.setText("/ " + secondQuestions.size() + " 道正确");
        } else {
            dividerEn.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvTitle.setText(head.sectionTitle);
        }
        return rootView;
    }

    @Override
    protected void bindTypeLabel(QuestionInfo model, TextView markView) {
        if (model == null) {
            return;
        }
        if ("46".equals(subjectCode2)) {
            markView.setText(customTitle);
        } else if ("3001".equals(subjectCode2)) {
            markView.setText(((EnQuestionInfo) model).packName);
        } else if (model instanceof EnQuestionInfo) {
            markView.setText(((EnQuestionInfo) model).typeName);
        }

    }

    @Override
    protected int getExceptProblemSolvingLayout() {
        return R.layout.item_homework_overview_except_english;
    }

    @Override
    protected int getProblemSolvingLayout() {
        return R.layout.item_homework_overview_english;
    }
}
