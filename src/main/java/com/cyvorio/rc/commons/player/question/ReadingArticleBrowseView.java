package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 阅读题的文章: title, author, introduction and text of the article that the sub-questions are
 * about. Shown as the question itself (init) the next button goes on to the sub-questions; shown
 * as a preview from a sub-question it goes back to it. It takes no answer.
 */
public class ReadingArticleBrowseView extends BasicQuestionView {

    protected TextView titleView;
    protected TextView infoView;
    protected boolean isInit;
    protected boolean isRevise;

    /**
     * What the article page shows.
     */
    public static class ReadingArticleBrowseInfo {
        public String content;
        public String articleAudio;
        public String articleIntro;
        public String articleAuthor;
        public int readingType;
        public String articleTitle;
        public int questionCount;
    }

    public ReadingArticleBrowseView(Context context) {
        super(context, null);
        removeView(questionText);
        ScrollView scrollView = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        column.addView(titleView);
        infoView = new TextView(context);
        infoView.setTextSize(14);
        column.addView(infoView);
        column.addView(questionText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(column);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * True when the article is the question being shown, false for a preview from a sub-question.
     */
    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * True while the sub-questions are corrected (订正) rather than answered.
     */
    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    @Override
    public View getView(Object data) {
        return createView((ReadingArticleBrowseInfo) data);
    }

    public View createView(ReadingArticleBrowseInfo info) {
        titleView.setText(info.articleTitle);
        StringBuilder about = new StringBuilder();
        if (!TextUtils.isEmpty(info.articleAuthor)) {
            about.append(info.articleAuthor);
        }
        if (!TextUtils.isEmpty(info.articleIntro)) {
            about.append(about.length() > 0 ? "\n" : "").append(info.articleIntro);
        }
        about.append(about.length() > 0 ? "\n" : "").append("共").append(info.questionCount)
                .append(isRevise ? "题待订正" : "题");
        infoView.setText(about);
        buildText(info.content);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(-1, 0, true);
        }
        return this;
    }

    /**
     * True: go on to the sub-questions; false: go back to the sub-question previewed from.
     */
    public boolean onNextClick() {
        return isInit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }
}
