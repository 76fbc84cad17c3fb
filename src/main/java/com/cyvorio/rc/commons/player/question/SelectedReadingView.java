package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选阅读: the article of a reading question (readingType 3). The screen's title bar is told when
 * the article's own title scrolls out of sight and back.
 */
public class SelectedReadingView extends ReadingArticleBrowseView {

    private ITitleVisibleListener titleVisibleListener;
    private List<QuestionInfo> questionList = new ArrayList<>();
    private boolean titleShown = true;

    public SelectedReadingView(Context context, ITitleVisibleListener titleVisibleListener) {
        super(context);
        this.titleVisibleListener = titleVisibleListener;
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean shown = titleView.getLocalVisibleRect(new Rect());
                if (shown != titleShown && SelectedReadingView.this.titleVisibleListener != null) {
                    titleShown = shown;
                    if (shown) {
                        SelectedReadingView.this.titleVisibleListener.onShow();
                    } else {
                        SelectedReadingView.this.titleVisibleListener.onHide();
                    }
                }
            }
        });
    }

    /**
     * The questions of the play screen; the article's sub-questions are counted among them.
     */
    public void setQuestionList(List<QuestionInfo> questionList) {
        this.questionList = questionList == null ? new ArrayList<QuestionInfo>() : questionList;
    }

    @Override
    public View getView(Object data) {
        return createView((QuestionInfo) data);
    }

    public View createView(QuestionInfo question) {
        ReadingArticleBrowseInfo info = new ReadingArticleBrowseInfo();
        info.content = question.content;
        info.articleTitle = question.articleTitle;
        info.articleAuthor = question.articleAuthor;
        info.articleIntro = question.articleIntro;
        info.articleAudio = question.articleAudio;
        info.readingType = question.readingType;
        int count = 0;
        for (QuestionInfo item : questionList) {
            if (item.parentQuestion == question) {
                count++;
            }
        }
        info.questionCount = count > 0 ? count : question.subQuestions.size();
        return createView(info);
    }
}
