/*
 * Splits a flat question list into runs of consecutive questions with the same videoId and adds
 * one VideoPracticeView per run to the inner container. Each card is given the number of questions
 * in earlier runs, so numbering continues from card to card.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPracticeViewContainer extends LinearLayout{

    private LinearLayout questionContainer;
    private List<List<QuestionInfo>> questionGroups = new ArrayList<>();

    public VideoPracticeViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public VideoPracticeViewContainer(Context context) {
        this(context, null);
    }

    public VideoPracticeViewContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_video_question_view_container, this);
        questionContainer = (LinearLayout) findViewById(R.id.id_video_question_view_container);
    }

    public void setQuestions(List<QuestionInfo> questionInfos, View.OnClickListener listener) {
        // A null list returns at once and leaves the current cards in place; otherwise the old
        // groups and cards are cleared first.
        if (questionInfos == null) {
            return;
        }
        questionGroups.clear();
        questionContainer.removeAllViews();
        int index = -1;
        String itemName = "";
        for (int i = 0; i < questionInfos.size(); i++) {
            String key = questionInfos.get(i).videoId;
            // Only neighbours are compared, so ids A, A, B, A make three groups, not two.
            if (TextUtils.equals(key, itemName)) {
                questionGroups.get(index).add(questionInfos.get(i));
            } else {
                questionGroups.add(new ArrayList<QuestionInfo>());
                index++;
                questionGroups.get(index).add(questionInfos.get(i));
            }
            itemName = key;
        }

        for (int i = 0; i < questionGroups.size(); i++) {
            VideoPracticeView videoPracticeView = new VideoPracticeView(getContext());
            videoPracticeView.bindQuestions(questionGroups.get(i), countQuestion(i), listener);
            questionContainer.addView(videoPracticeView);
        }
    }

    /**
     * Sums the sizes of the groups before index; sizes 3, 2 and 4 give offsets 0, 3 and 5.
     */
    private int countQuestion(int index) {
        int size = 0;
        for (int i = 0; i < questionGroups.size(); i++) {
            if (i == index) {
                return size;
            }
            size += questionGroups.get(i).size();
        }
        return size;
    }

}
