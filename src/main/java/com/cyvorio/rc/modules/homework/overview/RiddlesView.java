/*
 * Shows a riddle question's text and its choices in a four-column grid, marking the choice the
 * student picked as right or wrong. onFinishInflate looks up the question text view and the grid
 * after XML inflation, so showQuestion works only after inflation has finished. showQuestion
 * builds the question text and picks the student's answer, then matches it to a ChoiceInfo with
 * findChoice. It hands the choices, the correct option and that ChoiceInfo to a new
 * RiddlesAdapter, whose bindHolder colours each cell.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class RiddlesView extends LinearLayout {
	private QuestionTextView questionText;

	private RecyclerView optionsView;



	public RiddlesView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		questionText = (QuestionTextView) findViewById(R.id.qtv);
		optionsView = (RecyclerView) findViewById(R.id.riddles_recycleview);
		// Runs here, before any cell is bound, because bindHolder reads
		// TypefaceUtils.getTypeface() for every option.
		TypefaceUtils.init();
	}


	/**
	 * Reads entry 0 of rightAnswers, and of userAnswers when no revised answer applies, so those
	 * lists must be non-empty. Each call makes a fresh adapter, so choices from an earlier
	 * question never carry over.
	 */
	public void showQuestion(QuestionInfo questionInfo, String answerKey, View rootView) {
		questionText.getTextEnv(rootView, answerKey, questionInfo.questionContent)
				.build();

		RiddlesAdapter adapter = new RiddlesAdapter();
		// a revised answer, when there is one, takes the place of the first answer
		if ((questionInfo.revisedCount > 0) && (questionInfo.revisedAnswers != null && questionInfo.revisedAnswers.size() > 0)) {
			adapter.setData(questionInfo.choices, questionInfo.rightAnswers.get(0).answer, findChoice(questionInfo, questionInfo.revisedAnswers.get(0).answer));
		}else {
			adapter.setData(questionInfo.choices, questionInfo.rightAnswers.get(0).answer, findChoice(questionInfo, questionInfo.userAnswers.get(0).answer));
		}
		optionsView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		optionsView.setItemAnimator(new DefaultItemAnimator());
		optionsView.setAdapter(adapter);
	}

	/**
	 * Returns the first choice whose option equals s, or null when choices is null or nothing
	 * matches. The result is the same object held in choices, which bindHolder's reference
	 * comparison relies on.
	 */
	private ChoiceInfo findChoice(QuestionInfo questionInfo, String s) {
		List<ChoiceInfo> choiceInfos = questionInfo.choices;
		if (choiceInfos != null) {
			for (int i = 0; i < choiceInfos.size(); i++) {
				ChoiceInfo c = choiceInfos.get(i);
				if (c.option.equals(s)) {
					return c;
				}
			}
		}
		return null;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView optionText;

		public ViewHolder(View itemView) {
			super(itemView);
			optionText = (TextView) itemView.findViewById(R.id.textview);
		}
	}

	class RiddlesAdapter extends RecyclerView.Adapter {

		private List<ChoiceInfo> choices = new ArrayList<ChoiceInfo>();
		
		private String correctAnswer;
		
		private ChoiceInfo selectedChoice;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((ViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public void setData(List<ChoiceInfo> data, String correctAnswer, ChoiceInfo selectedChoice) {
			// Appends rather than replaces, so a second call on the same adapter would list the
			// choices twice.
			choices.addAll(data);
			this.correctAnswer = correctAnswer;
			this.selectedChoice = selectedChoice;
			notifyDataSetChanged();
		}

		public ViewHolder createHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(getContext(), R.layout.layout_riddles_option_item, null);
			return new ViewHolder(view);
		}


		public void bindHolder(ViewHolder viewHolder, int position) {
			ChoiceInfo choiceInfo = choices.get(position);
			viewHolder.optionText.setText(choiceInfo.content);
			// A typeface failure is only logged, and the option keeps its default typeface.
			try {
				viewHolder.optionText.setTypeface(TypefaceUtils.getTypeface());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Compares by reference, so only the exact ChoiceInfo found by findChoice is marked. A
			// null selection marks nothing, and the correct choice is not shown unless it was the
			// one picked.
			if(choiceInfo != selectedChoice) {
				viewHolder.optionText.setTextColor(getResources().getColor(R.color.color_333333));
				viewHolder.optionText.setBackgroundResource(R.drawable.bg_riddles_normal);
			}else {
				// A picked choice whose option equals the correct answer turns blue with the right
				// background; any other picked choice turns red with the wrong background.
				boolean b = TextUtils.equals(choiceInfo.option, correctAnswer);
				viewHolder.optionText.setTextColor(getResources().getColor(b ? R.color.default_blue : R.color.color_ff6666));
				viewHolder.optionText.setBackgroundResource(b ? R.drawable.bg_riddles_right : R.drawable.bg_riddles_wrong);
			}
		}

		@Override
		public int getItemCount() {
			return choices.size();
		}
	}
}
