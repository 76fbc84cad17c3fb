/*
 * Shows one video's group of questions as a card: a rounded cover image, a description, a correct
 * count over a total, and one numbered OverViewView per question in a FlowLayout. bindQuestions
 * fills all of it from the list it is given. The cover, description and total come from the first
 * question, and the correct count from the isRight flags of all of them. Calling it again replaces
 * the previous question views.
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

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

import java.util.List;

public class VideoPracticeView extends LinearLayout{

    private ImageView coverView;
    private TextView descView;
    private TextView rightCountView;
    private TextView totalCountView;
    private FlowLayout container;
    private String coverUrl;
    private List<QuestionInfo> questions;

    public VideoPracticeView(Context context) {
        this(context, null);
    }

    public VideoPracticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPracticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homework_over_view_video, this);
        coverView = (ImageView) findViewById(cn.cyvorio.scanthing.R.id.id_video_cover);
        descView = (TextView) findViewById(cn.cyvorio.scanthing.R.id.id_video_desc);
        rightCountView = (TextView) findViewById(cn.cyvorio.scanthing.R.id.id_right_count_tv);
        totalCountView = (TextView) findViewById(cn.cyvorio.scanthing.R.id.id_total_count_tv);
        container = (FlowLayout) findViewById(R.id.container_layout);
    }


    /**
     * The list must hold at least one question, since the first is read after the loop. startIndex
     * is the number of questions shown before this group; with startIndex 5, the first child is
     * numbered 6.
     */
    public void bindQuestions(List<QuestionInfo> questions, int startIndex, View.OnClickListener listener) {
        this.questions = questions;
        container.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            OverViewView childView = new OverViewView(getContext());
            childView.bind(questions.get(i), i + startIndex + 1);
            childView.setIconListener(listener);
            container.addView(childView);
        }
        coverUrl = questions.get(0).videoCoverUrl;
        ImageFetcher.getImageFetcher().loadImage(coverUrl, new RoundedBitmapDisplayer(coverView, UIUtils.dip2px(6)), R.drawable.ic_video_default_big);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        descView.setText(questions.get(0).videoDesc);
        rightCountView.setText(countCorrect(questions) + "");
        // The total comes from the first question's videoQuestionCount rather than the list size,
        // so it can differ from the number of child views.
        totalCountView.setText("/" + questions.get(0).videoQuestionCount + " 题正确");
    }

    /**
     * Counts questions flagged isRight; an empty list gives 0.
     */
    private int countCorrect(List<QuestionInfo> questions) {
        int count = 0;
        for (QuestionInfo questionInfo : questions) {
            if (questionInfo.isRight) {
                count++;
            }
        }
        return count;
    }

}
