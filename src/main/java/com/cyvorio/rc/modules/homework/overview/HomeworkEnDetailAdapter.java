/*
 * Wraps each row built by the parent detail adapter inside an English container row that adds a
 * section title panel and, for unit or period exams, a right/total count. getView passes the
 * parent's row back to super as the container's second child so it can be recycled, then adjusts
 * that inner row according to the course code. The section panel shows only on the first item of a
 * run that shares a sectionId. The course code given at construction also drives the overridden
 * hooks for title text, group score counting and group boundaries, and codes "46" and "3001" each
 * take their own path.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWDictationQuestionView;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 英语作业详情的适配器
 */
public class HomeworkEnDetailAdapter extends HomeworkNewDetailAdapter {

    /**
     * Course code set in the constructor; every override branches on it, so it must be set before
     * the first getView.
     */
    protected String subjectCode = "";

    public HomeworkEnDetailAdapter(BaseUIFragment fragment, String code) {
        super(fragment);
        subjectCode = code;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // A container row is inflated only when the list has no recycled view; the holder stored
        // as the tag caches its views for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_homework_english_container, null);
            viewHolder.container = (LinearLayout) view.findViewById(cn.cyvorio.scanthing.R.id.layout_container);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_section_title);
            viewHolder.sectionPanel = (LinearLayout) view.findViewById(R.id.layout_english_section_panel);
            viewHolder.rightCountView = (TextView) view.findViewById(R.id.tv_homework_section_right_question_count);
            viewHolder.totalCountView = (TextView) view.findViewById(R.id.tv_homework_section_total_question_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        View newView;
        // The container holds one child of its own, so a count of 1 means the parent's row has not
        // been added yet. Once added, it sits at index 1 and is handed back to super as the
        // convertView to recycle.
        if (viewHolder.container.getChildCount() == 1) {
            newView = super.getView(position, null, parent);
            viewHolder.container.addView(newView);
        } else {
            newView = super.getView(position, viewHolder.container.getChildAt(1), parent);
        }
        // Dictation courses hide the header and switch the question view into detail mode; the
        // row has no answer or analysis views of its own, the question view draws those lines.
        if (EnCourseUtils.isSpecialExam(subjectCode)) {
            HomeworkNewDetailAdapter.ViewHolder newViewHolder = (HomeworkNewDetailAdapter.ViewHolder) newView.getTag();
            newViewHolder.headerView.setVisibility(View.GONE);
            if (newViewHolder.questionView instanceof HWDictationQuestionView) {
                ((HWDictationQuestionView) newViewHolder.questionView).setupForDetail();
            }
        }
        // Unit and period exams move the group's right/total count into the container and hide the
        // inner row's score and explanation; scores {3, 5} render as "3 " and "/ 5 道正确".
        if (EnCourseUtils.isUnitOrPeriodExam(subjectCode)) {
            HomeworkNewDetailAdapter.ViewHolder newViewHolder = (HomeworkNewDetailAdapter.ViewHolder) newView.getTag();
            newViewHolder.scoreView.setVisibility(View.GONE);
            newViewHolder.explainView.setVisibility(View.GONE);
            viewHolder.rightCountView.setVisibility(View.VISIBLE);
            viewHolder.totalCountView.setVisibility(View.VISIBLE);
            int[] scores = getGroupScores(position);
            viewHolder.rightCountView.setText(scores[0] + " ");
            viewHolder.totalCountView.setText("/ " + scores[1] + " 道正确");
        }
        QuestionInfo model = getItem(position);
        // Non-English items carry no section data, so the panel is hidden and the row returns
        // without any section handling.
        if (!(model instanceof EnQuestionInfo)) {
            viewHolder.sectionPanel.setVisibility(View.GONE);
            return view;
        }

        EnQuestionInfo question = (EnQuestionInfo) getItem(position);
        String sectionId = question.sectionId;
        // The panel shows only when this item's sectionId differs from the previous item's, so
        // sectionIds A, A, B show it at positions 0 and 2. It is hidden explicitly otherwise
        // because a recycled row may still be showing it.
        if (0 < position) {
            if (TextUtils.equals(sectionId, ((EnQuestionInfo) getItem(position - 1)).sectionId)) {
                viewHolder.sectionPanel.setVisibility(View.GONE);
            } else {
                bindSectionTitle(viewHolder, question);
            }
        } else {
            bindSectionTitle(viewHolder, question);
        }

        return view;
    }

    /**
     * Shows the panel with the item's section title, except in no-section courses, where the panel
     * stays hidden even at a section change.
     */
    void bindSectionTitle(ViewHolder viewHolder, EnQuestionInfo question) {
        if (EnCourseUtils.isNoSectionCourse(subjectCode)) {
            viewHolder.sectionPanel.setVisibility(View.GONE);
        } else {
            viewHolder.sectionPanel.setVisibility(View.VISIBLE);
            viewHolder.title.setText(question.sectionTitle);
        }
    }

    @Override
    protected void setTitleText(QuestionInfo info, TextView textView, View tv) {
        if (info == null) {
            return;
        }
        if ("46".equals(subjectCode)) {
            textView.setText(info.typeTitle);
        } else if ("3001".equals(subjectCode)) {
            textView.setText(((EnQuestionInfo) info).packName);
        } else if (info instanceof EnQuestionInfo) {
            textView.setText(((EnQuestionInfo) info).typeName);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int[] getGroupScores(int position) {
        if ("46".equals(subjectCode)) {
            return super.getGroupScores(position);
        }
        if ("3001".equals(subjectCode)) {
            return getVideoScores(position);
        }

        EnQuestionInfo groupHead = (EnQuestionInfo) getItem(position);
        int[] iArray = {0, 0};
        List<QuestionInfo> allQuestions = getItems();
        for (QuestionInfo info : allQuestions) {
            EnQuestionInfo question = (EnQuestionInfo) info;
            if (EnCourseUtils.isNoSectionCourse(subjectCode)) {
                if (question.isAnswerRight) {
                    iArray[0]++;
                }
                iArray[1]++;
            } else {
                // The groupId match runs over the whole list, so matching items count even when
                // they are not adjacent; groupIds g1, g2, g1 give g1 a total of 2.
                if (TextUtils.equals(groupHead.groupId, question.groupId)) {
                    if ("-3".equals(subjectCode) || "-1".equals(subjectCode) || "-2".equals(subjectCode) || "-4".equals(subjectCode)) {
                        if (question.isAnswerRight) {
                            iArray[0]++;
                        }
                    } else {
                        if (question.isRight) {
                            iArray[0]++;
                        }
                    }
                    iArray[1]++;
                }
            }

        }
        return iArray;
    }

    /**
     * Counts {right, total} over all items whose packName equals the one at position, judged by
     * isRight; packs P, P, Q with only the first item right give {1, 2} for either P item.
     */
    protected int[] getVideoScores(int position) {
        EnQuestionInfo groupHead = (EnQuestionInfo) getItem(position);
        int[] iArray = {0, 0};
        List<QuestionInfo> allQuestions = getItems();
        for (QuestionInfo info : allQuestions) {
            EnQuestionInfo question = (EnQuestionInfo) info;
            if (TextUtils.equals(groupHead.packName, question.packName)) {
                if (question.isRight) {
                    iArray[0]++;
                }
                iArray[1]++;
            }
        }
        return iArray;
    }

    @Override
    protected boolean isFirstOfGroup(int position) {
        if (EnCourseUtils.isNoSectionCourse(subjectCode)) {
            return false;
        }
        if ("46".equals(subjectCode)) {
            return super.isFirstOfGroup(position);
        }
        if ("3001".equals(subjectCode)) {
            return isFirstOfPack(position);
        }
        if (position == 0) {
            return true;
        }
        EnQuestionInfo question = (EnQuestionInfo) getItem(position);
        EnQuestionInfo lastQuestion = (EnQuestionInfo) getItem(position - 1);
        return !(TextUtils.equals(question.groupId, lastQuestion.groupId) && TextUtils.equals(question.sectionId, lastQuestion.sectionId));
    }

    /**
     * A new pack starts when packName changes, or, for items with splitBySection set, when
     * sectionId changes within the same pack; position 0 always starts one.
     */
    protected boolean isFirstOfPack(int position) {
        if (position == 0) {
            return true;
        }
        EnQuestionInfo question = (EnQuestionInfo) getItem(position);
        EnQuestionInfo lastQuestion = (EnQuestionInfo) getItem(position - 1);
        return !(question.packName.equals(lastQuestion.packName) && (!question.splitBySection || question.sectionId.equals(lastQuestion.sectionId)));
    }

    /**
     * Holds the views of the outer container row and is kept as that row's tag; the parent
     * adapter's ViewHolder belongs to the inner row.
     */
    private static final class ViewHolder {
        TextView title;
        LinearLayout container;
        LinearLayout sectionPanel;
        TextView rightCountView;
        TextView totalCountView;
    }

}
