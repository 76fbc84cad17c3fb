/*
 * Adapts math exam questions into read-only overview rows. Each row holds a question view picked
 * by questionType, the question's number, and a "done / not done" header. The header shows on the
 * first row and wherever the answered state differs from the row above. Rows are recycled through
 * a ViewHolder, but the question view itself is built again on every getView call.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWDegenerateCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.student.R;

import java.util.Arrays;

public class MathExamOverviewAdapter extends SingleTypeAdapter<QuestionInfo> {
    public MathExamOverviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Arrays.sort reorders the shared TYPES array itself. The largest type plus one is
        // returned, so every questionType from 0 up to that largest value is a valid view-type
        // index. For example, if the largest type were 75, the count would be 76.
        int[] viewTypes = QuestionInfo.TYPES;
        Arrays.sort(viewTypes);
        return viewTypes[viewTypes.length - 1] + 1;
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo questionInfo = getItem(position);
        // The raw questionType is used as the view type, so it must fall within 0 to
        // getViewTypeCount() - 1 for the list to recycle rows.
        return questionInfo.questionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        QuestionInfo questionInfo = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_math_exam_layout, null);
            viewHolder.container = (RelativeLayout) convertView.findViewById(cn.cyvorio.scanthing.R.id.id_question_container);
            viewHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.id_status_ll);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.id_status_tv);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.id_index);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still hold the previous item's question view, so the container is
        // cleared before a new one is added.
        viewHolder.container.removeAllViews();
        questionInfo = getItem(position);
        // Each pair of codes shares one question-view class. A type that is not listed leaves the
        // container empty but still shows the header and the index.
        switch (type) {
            case 1: {
                HWChoiceQuestionView questionView = new HWChoiceQuestionView(mContext);
                // The position string is passed to the view, while the visible index below uses
                // questionNo.
                questionView.showQuestion(parent, getItem(position), position + "");
                viewHolder.container.addView(questionView);
                break;
            }
            case 0:
            case 8: {
                HWBlankQuestionView questionView = new HWBlankQuestionView(mContext);
                questionView.showQuestion(parent, getItem(position), position + "");
                viewHolder.container.addView(questionView);
                break;
            }
            case 29:
            case 70: {
                HWDegenerateCalculationQuestionView questionView = new HWDegenerateCalculationQuestionView(mContext);
                questionView.showQuestion(parent, getItem(position), position + "");
                // Only the degenerate-calculation view is added with a full-width layout. The
                // other views keep the container's default parameters.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.container.addView(questionView, params);
                break;
            }
            case 15:
            case 69: {
                HWVerticalCalculationQuestionView questionView = new HWVerticalCalculationQuestionView(mContext);
                // The vertical-calculation view takes an extra false flag that the other views do
                // not take.
                questionView.showQuestion(parent, getItem(position), position + "", false);
                viewHolder.container.addView(questionView);
                break;
            }
            case 5:
            case 75: {
                HWJudgeQuestionView questionView = new HWJudgeQuestionView(mContext);
                questionView.showQuestion(parent, getItem(position), position + "");
                viewHolder.container.addView(questionView);
                break;
            }
            case 12:
            case 72: {
                HWArrangeQuestionView questionView = new HWArrangeQuestionView(mContext);
                questionView.showQuestion(parent, getItem(position), position + "");
                viewHolder.container.addView(questionView);
                break;
            }
            case 11:
            case 71: {
                HWMatchQuestionView questionView = new HWMatchQuestionView(mContext);
                questionView.showQuestion(parent, getItem(position), position + "");
                viewHolder.container.addView(questionView);
                break;
            }
        }
        if (isStatusChanged(position)) {
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText((MathExamUtils.isAnswered(questionInfo) ? "已完成题目" : "未完成题目"));
        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
        }
        viewHolder.indexText.setText(questionInfo.questionNo + ".");
        return convertView;
    }

    /**
     * The header appears at position 0, next to a null item, or where the answered state changes.
     * For example, answered states of yes, yes and no give headers at rows 0 and 2.
     */
    private boolean isStatusChanged(int position) {
        if (position == 0) {
            return true;
        } else {
            QuestionInfo questionInfo = getItem(position);
            QuestionInfo prevQuestionInfo = getItem(position - 1);
            if (questionInfo == null || prevQuestionInfo == null) {
                return true;
            } else {
                if (MathExamUtils.isAnswered(questionInfo) != MathExamUtils.isAnswered(prevQuestionInfo)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Caches the row's child views in the row tag so they are looked up only when the row is first
     * inflated.
     */
    private static class ViewHolder {
        RelativeLayout container;
        LinearLayout statusLayout;
        TextView statusText;
        TextView indexText;
    }
}
