/*
 * Adapts a list of options for a list view, building each row as a QuestionTextView whose text is
 * a letter label and the option content. The question type, set beforehand, decides whether labels
 * are used; setChoices keeps the list it is given and redraws.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.ChoiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a sort question, each as "A. its text" (the text may hold images and formulas).
 */
public class HomeworkSortChoicesAdapter extends BaseAdapter {

    private Context context;
    private int questionType;
    private List<ChoiceInfo> choices = new ArrayList<>();

    public HomeworkSortChoicesAdapter(Context context) {
        this.context = context;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setChoices(List<ChoiceInfo> choices) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.choices = choices == null ? new ArrayList<ChoiceInfo>() : choices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public ChoiceInfo getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled QuestionTextView is reused; its padding and text are set again on every
        // call so no earlier row's content stays.
        QuestionTextView textView = convertView instanceof QuestionTextView
                ? (QuestionTextView) convertView : new QuestionTextView(context);
        textView.setPadding(0, 4 * Const.DP_1, 0, 4 * Const.DP_1);
        ChoiceInfo choice = getItem(position);
        // Sort questions of type 73 order the options as they stand, without letters.
        String label = questionType == 73 ? "" : (char) ('A' + position) + ". ";
        // The label comes from the position, so row 0 reads "A. " and row 2 "C. "; a null content
        // leaves just the label.
        textView.buildTextEnv(label + (choice.content == null ? "" : choice.content))
                .setEditable(false).setFontSize(15 * Const.DENSITY).build();
        return textView;
    }
}
