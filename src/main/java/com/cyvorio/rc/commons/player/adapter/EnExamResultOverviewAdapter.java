/*
 * Shows the exam overview list in result form, reusing the parent adapter's binding with a layout
 * and holder that add a score row. getView builds an EnExamResultViewHolder, lets bindItem place
 * the question view and headers, then overrides the arrow with a right or wrong mark and fills in
 * full and gained scores. Audio questions are always drawn with their answers in result mode. Rows
 * flagged hideIndex count as continuing the previous type, so their number stays hidden.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;

public class EnExamResultOverviewAdapter extends EnglishExamOverviewAdapter {
    private Context context;

    public EnExamResultOverviewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected boolean isSameTypeAsPrevious(int position) {
        EnQuestionInfo item = (EnQuestionInfo)getItem(position);
        // Consulted by updateSeparatorVisibility inside bindItem; returning true for hideIndex
        // keeps the number INVISIBLE even where the type changes.
        return super.isSameTypeAsPrevious(position) || item.hideIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnExamResultViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, getItemLayoutRes(), null);
            holder = new EnExamResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Rows are inflated in this adapter only by this method and with this holder, so a
            // recycled row's tag is an EnExamResultViewHolder.
            holder = (EnExamResultViewHolder) convertView.getTag();
        }

        holder.questionContainer.removeAllViews();
        EnQuestionInfo questionInfo_En = (EnQuestionInfo) getItem(position);
        bindItem(holder, position, convertView, parent);
        // Runs after bindItem, so it undoes the parent hiding the arrow when isResult is set;
        // isRight true picks the round right mark.
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.arrowView.setImageResource(questionInfo_En.isRight ? R.drawable.homework_detail_round_right
                : R.drawable.homework_detail_round_wrong);
        int type = getItemViewType(position);
        // types 17 and 30 show no score
        if (type != 17
                && type != 30) {
            holder.fullScoreView.setText(context.getString(R.string.hw_full_score, questionInfo_En.fullScore));
            holder.gainScoreView.setText(context.getString(R.string.hw_gain_score, questionInfo_En.gainScore));
        } else {
            // The right or wrong mark is hidden here as well as the score row.
            holder.arrowView.setVisibility(View.GONE);
            holder.scoreContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    protected void fillAudioQuestion(HWEnAudioQuestionView questionView, ViewGroup parent, EnQuestionInfo questionInfo, int position) {
        // Unlike the parent, answers are filled in whatever isAnswered says.
        questionView.setIsFillAnswer(true);
        questionView.setResultMode(true);
        questionView.showQuestion(parent, questionInfo, position + "");
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_english_exam_result_layout;
    }

    protected static class EnExamResultViewHolder extends EnglishExamOverviewAdapter.ViewHolder {
        LinearLayout scoreContainer;
        TextView fullScoreView;
        TextView gainScoreView;

        public EnExamResultViewHolder(View convertView) {
            super(convertView);

            scoreContainer = (LinearLayout) convertView.findViewById(R.id.score_container);
            fullScoreView = (TextView) convertView.findViewById(R.id.tv_hw_full_score);
            gainScoreView = (TextView) convertView.findViewById(R.id.tv_hw_gain_score);
        }
    }
}
