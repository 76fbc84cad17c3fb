/*
 * Adapts the list of answer slots for a list view as centered text views with white text on a
 * colour chosen by each slot's selected flag. setAnswers keeps the list it is given and redraws; a
 * null list is shown as empty.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.SortAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer slots of a sort question: each slot shows the option put there, blue when it is
 * selected (right, or simply filled), red when it is not.
 */
public class SortQuestionAnswerAdapter extends BaseAdapter {

    private static final int SELECTED_COLOR = 0xff44cdfc;
    private static final int UNSELECTED_COLOR = 0xffff6666;

    private Context context;
    private List<SortAnswerInfo> answers = new ArrayList<>();

    public SortQuestionAnswerAdapter(Context context) {
        this.context = context;
    }

    public void setAnswers(List<SortAnswerInfo> answers) {
        this.answers = answers == null ? new ArrayList<SortAnswerInfo>() : answers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public SortAnswerInfo getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused, so gravity, height, text, text colour and background
        // are all set again on each call to clear the state of its previous row.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMinHeight(40);
        SortAnswerInfo answer = getItem(position);
        // A slot whose text is null shows blank, still coloured by its selected flag.
        textView.setText(answer.text == null ? "" : answer.text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(answer.selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        return textView;
    }
}
